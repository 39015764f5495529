/*
 * Injects at the return of BattleOverlay's method_1753, so HudRenderer draws after Cobblemon's
 * overlay code for that call, and require = 0 leaves the client running if the target is absent.
 */
package com.zenrerex.showdownhud.mixin;

import com.cobblemon.mod.common.client.gui.battle.BattleOverlay;
import com.zenrerex.showdownhud.HudRenderer;

import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Hands over to HudRenderer once Cobblemon's battle overlay has rendered this frame;
// any failure there is swallowed.
@Mixin(value = BattleOverlay.class, remap = false)
public abstract class BattleOverlayMixin {

    @Inject(method = "method_1753(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V",
            at = @At("RETURN"), require = 0)
    private void showdownhud$afterRender(class_332 ctx, class_9779 delta, CallbackInfo ci) {
        // Catching Throwable stops even Errors from escaping into the overlay's render call.
        try { HudRenderer.onOverlayRendered(ctx); } catch (Throwable ignored) {}
    }
}
