/*
 * Makes the donut screen lay out and draw at a fixed scale. During rendering and the two hooked
 * input methods, the screen's width and height fields are swapped for virtual sizes from
 * FixedScale and restored when the method returns. The -1 sentinel makes the swap idempotent, so
 * the real size is never overwritten by an already-virtual one. Mouse coordinates are divided by
 * the same factor. reign$k() recomputes that factor on every call rather than caching it.
 */
package org.mirelio.rc.client.mixin;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.mirelio.rc.client.FixedScale;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Draws the donut screen at a fixed scale: while rendering or handling input,
 * the screen size is swapped for its virtual size and mouse coordinates are
 * divided by the same factor.
 */
@Pseudo
@Mixin(targets = "fr.zenrerex.rifts.client.DonutScreen", remap = false)
public abstract class AnshaScaleMixin extends class_437 {

    private int reign$realW = -1, reign$realH = -1; // real screen size while swapped, -1 otherwise

    /**
     * Mixin classes are never instantiated; this constructor exists only to satisfy the
     * superclass.
     */
    protected AnshaScaleMixin() {
        super(null);
    }

    private static float reign$k() {
        try {
            // If anything fails, the factor is 1, which leaves sizes and coordinates unchanged.
            return FixedScale.factor(class_310.method_1551().method_22683().method_4502());
        } catch (Throwable t) {
            return 1f;
        }
    }

    private void reign$enter() {
        // Without this guard, a second entry would save the virtual size as the real one and lose
        // the true dimensions.
        if (reign$realW < 0) {
            float vk = reign$k();
            reign$realW = field_22789;
            reign$realH = field_22790;
            field_22789 = FixedScale.virtual(reign$realW, vk);
            field_22790 = FixedScale.virtual(reign$realH, vk);
        }
    }

    private void reign$leave() {
        // reign$realW alone serves as the sentinel; reign$realH is only read while reign$realW
        // holds a size.
        if (reign$realW >= 0) {
            field_22789 = reign$realW;
            field_22790 = reign$realH;
            reign$realW = -1;
        }
    }

    // ===== frame scope =====================================================

    @Inject(method = "method_25394", at = @At(value = "HEAD", remap = false), require = 0, remap = false)
    private void reign$renderStart(class_332 context, int mouseX, int mouseY, float deltaTicks, CallbackInfo ci) {
        reign$enter();
        FixedScale.begin(context, reign$k());
    }

    @Inject(method = "method_25394", at = @At(value = "RETURN", remap = false), require = 0, remap = false)
    private void reign$renderEnd(class_332 context, int mouseX, int mouseY, float deltaTicks, CallbackInfo ci) {
        FixedScale.end(context);
        reign$leave();
    }

    // ===== mouse coordinates: real cursor -> virtual mouse =================

    @ModifyVariable(method = "method_25394", at = @At(value = "HEAD", remap = false),
            argsOnly = true, ordinal = 0, require = 0, remap = false)
    private int reign$mouseX(int v) {
        // Example: with k = 2, a cursor x of 301 becomes 150.5, which rounds to 151.
        return Math.round(v / reign$k());
    }

    @ModifyVariable(method = "method_25394", at = @At(value = "HEAD", remap = false),
            argsOnly = true, ordinal = 1, require = 0, remap = false)
    private int reign$mouseY(int v) {
        return Math.round(v / reign$k());
    }

    @Inject(method = {"method_25402", "method_25401"}, at = @At(value = "HEAD", remap = false), require = 0, remap = false)
    private void reign$inputStart(CallbackInfoReturnable<Boolean> cir) {
        reign$enter();
    }

    @Inject(method = {"method_25402", "method_25401"}, at = @At(value = "RETURN", remap = false), require = 0, remap = false)
    private void reign$inputEnd(CallbackInfoReturnable<Boolean> cir) {
        reign$leave();
    }

    @ModifyVariable(method = {"method_25402", "method_25401"}, at = @At(value = "HEAD", remap = false),
            argsOnly = true, ordinal = 0, require = 0, remap = false)
    private double reign$clickX(double v) {
        // Click coordinates are doubles, so they are divided without rounding, unlike the render
        // mouse position.
        return v / reign$k();
    }

    @ModifyVariable(method = {"method_25402", "method_25401"}, at = @At(value = "HEAD", remap = false),
            argsOnly = true, ordinal = 1, require = 0, remap = false)
    private double reign$clickY(double v) {
        return v / reign$k();
    }

}
