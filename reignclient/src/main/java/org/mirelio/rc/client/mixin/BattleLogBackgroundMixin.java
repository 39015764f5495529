/*
 * Draws a background panel under the battle message pane before it renders. It reads the log's
 * position and text size from ShowdownHUD's ChatLayout through reflection. The hook is not
 * cancellable, so the pane always renders afterwards.
 */
package org.mirelio.rc.client.mixin;

import java.lang.reflect.Method;

import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws a dark panel behind ShowdownHUD's measured battle log text, plus a
 * small patterned square at its bottom-right corner, before the pane renders.
 */
@Mixin(targets = "com.cobblemon.mod.common.client.gui.battle.widgets.BattleMessagePane", remap = false, priority = 1100)
public abstract class BattleLogBackgroundMixin {

    /**
     * Reflective handles shared by all panes, resolved on the first render and reused afterwards.
     */
    private static Method reign$x;
    private static Method reign$y;
    private static Method reign$w;
    private static Method reign$h;

    @Inject(method = "method_48579(Lnet/minecraft/class_332;IIF)V", at = @At(value = "HEAD", remap = false), require = 0, remap = false)
    private void reign$background(class_332 context, int mouseX, int mouseY, float deltaTicks, CallbackInfo ci) {
        try {
            // Only reign$x is checked because all four handles are assigned together in this
            // block.
            if (reign$x == null) {
                Class<?> log = Class.forName("com.zenrerex.showdownhud.ChatLayout");
                reign$x = log.getMethod("x");
                reign$y = log.getMethod("y");
                reign$w = log.getMethod("textWidth");
                reign$h = log.getMethod("textHeight");
            }
            int x = (int) reign$x.invoke(null) + 5;
            int y = (int) reign$y.invoke(null) + 6;
            int width = (int) reign$w.invoke(null);
            int height = (int) reign$h.invoke(null);
            // The panel extends 1 px beyond the text on every side.
            context.method_25294(x - 1, y - 1, x + width + 1, y + height + 1, 0xEE1B1B1D);

            // This simplifies to x + width - 5 and y + height - 12.
            int iconX = x - 5 + width + 16 - 16;
            int iconY = y - 6 + height + 9 - 15;
            // A 7×7 gray square; the 6×6 grid below sits 1 px inside it.
            context.method_25294(iconX + 6, iconY + 5, iconX + 13, iconY + 12, 0xFF676767);
            for (int row = 0; row < 6; ++row) {
                for (int col = 0; col < 6; ++col) {
                    // Fills cells whose col + row is 5, 7 or 9, which gives three diagonal strokes
                    // toward the bottom-right corner.
                    if (col + row >= 5 && (col + row) % 2 == 1) {
                        context.method_25294(iconX + 7 + col, iconY + 6 + row,
                                iconX + 8 + col, iconY + 7 + row, 0xFFD0D0D0);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
