/*
 * Replaces the donut screen's preview with a posed, animated model and a Hoopa model. Its
 * drawPreview is cancelled at the head. The render method's call to drawOrderCard is redirected so
 * that drawCharacters runs first, the depth buffer is cleared, and then the real card is drawn.
 * The model is built once and kept in a static field shared by every screen instance. Its pose is
 * recomputed each frame from wall-clock time, so the motion does not depend on frame rate. With
 * require = 0, either hook is skipped without error if its target is missing.
 */
package org.mirelio.rc.client.mixin;

import com.mojang.blaze3d.platform.GlConst;
import com.mojang.blaze3d.systems.RenderSystem;

import fr.zenrerex.rifts.client.DonutScreen;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_5602;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.mirelio.rc.client.gts.GtsModels;
import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels the donut screen's own preview and draws an animated player model
 * and a Hoopa model instead.
 */
@Pseudo
@Mixin(targets = "fr.zenrerex.rifts.client.DonutScreen", remap = false)
public abstract class AnshaPreviewMixin {

    /**
     * Texture bound as the model's skin when it is drawn in drawCharacters.
     */
    private static final class_2960 SKIN = class_2960.method_60655(
            "reignclient", "textures/gui/ansha_skin.png");
    /**
     * Null until the first model() call, then reused for every later frame and every screen.
     */
    private static class_591<?> reign$model;

    @Inject(method = "drawPreview", at = @At(value = "HEAD", remap = false), cancellable = true, require = 0, remap = false)
    private void reign$noPreview(class_332 dc, int mx, int my, int x, int y, int w, int h, CallbackInfo ci) {
        // Cancelled unconditionally, so the screen's own preview is never drawn.
        ci.cancel();
    }

    @Redirect(method = "method_25394", at = @At(value = "INVOKE",
            target = "Lfr/zenrerex/rifts/client/DonutScreen;drawOrderCard(Lnet/minecraft/class_332;IIIIII)V", remap = false), require = 0, remap = false)
    private void reign$characters(DonutScreen self, class_332 dc, int mx, int my, int x, int y, int w, int h) {
        // Any failure while drawing the models is swallowed, so a broken model cannot stop the
        // order card from appearing.
        try {
            drawCharacters(dc, self.field_22789, self.field_22790, x, y, w);
            // Clear the depth left by the model render before the card is drawn.
            RenderSystem.clear(GlConst.GL_DEPTH_BUFFER_BIT, false);
        } catch (Throwable ignored) {
        }
        // Runs whether or not the characters were drawn, with the original arguments unchanged.
        self.drawOrderCard(dc, mx, my, x, y, w, h);
    }

    private static class_591<?> model() {
        if (reign$model == null) {
            // Built from the client's baked model layer, so this first call needs the model loader
            // to be ready.
            class_630 root = class_310.method_1551().method_31974().method_32072(class_5602.field_27581);
            reign$model = new class_591<>(root, true); // slim arms
        }
        return reign$model;
    }

    /**
     * Writes the three rotation fields in the order given, replacing what was there before.
     */
    private static void set(class_630 part, float rx, float ry, float rz) {
        part.field_3654 = rx;
        part.field_3675 = ry;
        part.field_3674 = rz;
    }

    /**
     * Applies one uniform factor to all three scale axes.
     */
    private static void scale(class_630 part, float s) {
        part.field_37938 = s;
        part.field_37939 = s;
        part.field_37940 = s;
    }

    /**
     * Each part's rotation is set absolutely from time, so no state carries over between frames.
     * Paired parts are given identical values so that they move together.
     */
    private static void pose(class_591<?> model, float time) {
        model.field_3448 = false;
        model.field_3449 = false;
        // Example at t = 0: swing = 0 and bob = 0.05. The swing ranges over ±0.35 and the bob from
        // -0.03 to 0.13.
        float swing = (float) Math.sin(time * 0.55) * 0.35f;
        float bob = (float) Math.sin(time * 0.37) * 0.08f + 0.05f;
        set(model.field_3398, bob, swing, 0);
        set(model.field_3394, bob, swing, 0);
        scale(model.field_3398, 0.82f);
        scale(model.field_3394, 0.82f);
        // Sway is ±0.04, so the two mirrored roll values range between 0.04 and 0.12 in opposite
        // directions.
        float sway = (float) Math.sin(time * 1.6) * 0.04f;
        set(model.field_3401, 0, 0, 0.08f + sway);
        set(model.field_27433, 0, 0, -0.08f - sway);
        set(model.field_3486, model.field_3401.field_3654, model.field_3401.field_3675, model.field_3401.field_3674);
        set(model.field_3484, model.field_27433.field_3654, model.field_27433.field_3675,
                model.field_27433.field_3674);
        // Lift adds a slow ±0.03 yaw that is shared by both parts set next.
        float lift = (float) Math.sin(time * 0.8) * 0.03f;
        set(model.field_3391, 0, lift, 0);
        set(model.field_3483, 0, lift, 0);
        set(model.field_3392, 0, 0, 0.02f);
        set(model.field_3479, 0, 0, 0.02f);
        set(model.field_3397, 0, 0, -0.02f);
        set(model.field_3482, 0, 0, -0.02f);
    }

    private static void drawCharacters(class_332 dc, int sw, int sh, int x, int y, int w) {
        // Taking the time modulo one hour keeps t in [0, 3600) seconds, so the float keeps fine
        // precision for the sine inputs.
        float t = (System.currentTimeMillis() % 3_600_000L) / 1000f;

        int cardY = 46;
        int right = sw - 8;
        int cardX = x + w + 6;
        int portalW = right - cardX;
        int cardBottom = sh - 8;
        // Example: with portalW = 100 and sh = 400, cardBottom is 392 and the inner term is
        // max(40, min(98, 318)) = 98. That gives (392 - 98 - 26 + 6 - 46) / 1.16 ≈ 196.6, times
        // 1.3 ≈ 255.6. The floor of 20 gives a minimum scale of 26.
        float scale = Math.max(20.0f, (cardBottom - Math.max(40, Math.min(portalW - 2, cardBottom - cardY - 28))
                - 26 + 6 - cardY) / 1.16f) * 1.3f;

        float footY = cardY + 12 + 0.41f * scale;
        float bx = cardX + portalW * 0.5f - 34;
        class_591<?> model = model();
        pose(model, t);
        class_4587 m = dc.method_51448();
        m.method_22903();
        m.method_46416(bx, footY, 150f);
        // The z axis is scaled by a negative value, which mirrors depth.
        m.method_22905(scale, scale, -scale);
        // Turns the model by 0.3 rad about the vertical axis.
        m.method_22907(new Quaternionf().rotationY(0.3f));
        class_308.method_24211();
        // Full-bright light, default overlay, white tint.
        model.method_2828(m, dc.method_51450().getBuffer(class_1921.method_23580(SKIN)),
                15728880, class_4608.field_21444, -1);
        // Flushes the buffered vertices so the model is drawn before the lighting is restored.
        dc.method_51452();
        class_308.method_24210();
        m.method_22909();

        // Example: with w = 200 and y - cardY = 74, isize = min(160, 96.2) = 96.2.
        float isize = Math.min(w * 0.80f, (y - cardY) * 1.3f);
        // The model bobs ±3 px over time. The last argument rises from 0 to just under 1 every 50
        // ms.
        GtsModels.draw(dc, "ansha:hoopa",
                "cobblemon:hoopa;;N", x + w * 0.62f - isize / 2 - 34,
                cardY - 4 + (float) Math.sin(t * 1.7) * 3, isize, isize,
                (System.currentTimeMillis() % 50) / 50f);
    }
}
