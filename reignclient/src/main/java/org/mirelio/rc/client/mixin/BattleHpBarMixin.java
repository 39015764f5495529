/*
 * Replaces parts of Cobblemon's BattleOverlay.drawBattleTile: it draws the HP bar as shaded pixel
 * rows, rewrites the HP text, and shifts the status strip and label down. Two HEAD hooks copy the
 * flipped and compact arguments into static fields and clear drawn. The first pose-stack fetch
 * captures the graphics context, and the bar hook then stores ratio, center and top for the HP
 * text hook, which rewrites the text only when drawn is set. These hooks depend on running in that
 * order within one tile draw, and they share static state across all tiles. Each hook has require
 * = 0, so a target that fails to match is simply not injected.
 */
package org.mirelio.rc.client.mixin;

import com.cobblemon.mod.common.api.gui.GuiUtilsKt;
import com.cobblemon.mod.common.client.render.RenderHelperKt;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5250;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Battle tile HP bar: the bar texture is replaced by a shaded, slanted bar, the HP text gets the
 * percentage appended and is centered on the bar, and the status strip and label are moved down
 * 2px to match. Skipped for compact tiles; falls back to the original drawing on any error.
 */
@Mixin(targets = "com.cobblemon.mod.common.client.gui.battle.BattleOverlay", remap = false)
public abstract class BattleHpBarMixin {
    /**
     * Full bar width in pixels; the incoming blit width is read as the HP fraction of this.
     */
    private static final int W = 97;
    /**
     * Six colored rows; two more dark rows below them form the bottom border.
     */
    private static final int ROWS = 6;
    /**
     * Width of the dark cap drawn past the bar's slanted end.
     */
    private static final int BORDER = 4;
    private static final int DARK = 0xFF2F2F2F;
    private static final int EMPTY = 0xFF3E3E3E;
    // Row shades for high, medium and low HP.
    private static final int[][] SHADES = {
            {0xFF00C041, 0xFF00A337, 0xFF00A337, 0xFF00802B, 0xFF00802B, 0xFF00A337},
            {0xFFFFD628, 0xFFE8B914, 0xFFE8B914, 0xFFBA8C0A, 0xFFBA8C0A, 0xFFE8B914},
            {0xFFFF503C, 0xFFDC3223, 0xFFDC3223, 0xFFA01C14, 0xFFA01C14, 0xFFDC3223}};
    /**
     * Captured for each tile by reignContext, because the blit hook receives only a pose stack and
     * needs this to fill rectangles.
     */
    private static class_332 ctx;
    private static boolean reversed;
    private static boolean compact;
    /**
     * Set only after the bar is redrawn, and cleared at the start of each tile and on error, so
     * the HP text is rewritten only when its bar was.
     */
    private static boolean drawn;
    /**
     * ratio, centerX and barY carry values from the bar hook to the HP text hook.
     */
    private static float ratio;
    private static float centerX;
    private static float barY;
    private static final float STATUS_SHIFT = 2.0F;
    // The drawing calls of drawBattleTile that the hooks below replace.
    private static final String BLITK = "Lcom/cobblemon/mod/common/api/gui/GuiUtilsKt;blitk$default(Lnet/minecraft/class_4587;"
            + "Lnet/minecraft/class_2960;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;"
            + "Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;"
            + "Ljava/lang/Number;Ljava/lang/Number;ZFILjava/lang/Object;)V";
    private static final String TEXT = "Lcom/cobblemon/mod/common/client/render/RenderHelperKt;drawScaledText$default("
            + "Lnet/minecraft/class_332;Lnet/minecraft/class_2960;Lnet/minecraft/class_5250;Ljava/lang/Number;Ljava/lang/Number;F"
            + "Ljava/lang/Number;IIZZLjava/lang/Integer;Ljava/lang/Integer;ILjava/lang/Object;)V";

    /**
     * Index 5 is the flipped argument. This hook also clears drawn, so a previous tile's bar state
     * is not reused.
     */
    @ModifyVariable(method = "drawBattleTile", at = @At(value = "HEAD", remap = false), argsOnly = true, index = 5, require = 0, remap = false)
    private boolean reignReversed(boolean flipped) {
        reversed = flipped;
        drawn = false;
        return flipped;
    }

    /**
     * Index 19 is the compact flag; compact tiles keep the original drawing in every hook.
     */
    @ModifyVariable(method = "drawBattleTile", at = @At(value = "HEAD", remap = false), argsOnly = true, index = 19, require = 0, remap = false)
    private boolean reignCompact(boolean value) {
        compact = value;
        return value;
    }

    /**
     * Only the first pose-stack fetch is captured. The call is still made and its result returned,
     * so the overlay draws as before.
     */
    @Redirect(method = "drawBattleTile", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_332;method_51448()Lnet/minecraft/class_4587;", ordinal = 0, remap = false), require = 0, remap = false)
    private class_4587 reignContext(class_332 graphics) {
        ctx = graphics;
        return graphics.method_51448();
    }

    // The bar's width is its HP fraction of W; each row is drawn one pixel further in per two rows.
    @Redirect(method = "drawBattleTile", at = @At(value = "INVOKE",
            target = BLITK, ordinal = 5, remap = false), require = 0, remap = false)
    private void reignBar(class_4587 poseStack, class_2960 texture, Number x, Number y, Number height, Number width,
            Number uOffset, Number vOffset, Number textureWidth, Number textureHeight, Number blitOffset, Number red,
            Number green, Number blue, Number alpha, boolean blend, float scale, int defaults, Object marker) {
        class_332 graphics = ctx;
        // Falls back to the original blit for compact tiles, when no context was captured, or when
        // a needed argument is null.
        if (!compact && graphics != null && x != null && y != null && width != null) {
            try {
                float barWidth = width.floatValue();
                // Reversed bars are anchored at the right, so the full bar's left is x less the
                // missing width. For example, x 100 and width 60 give left 63.
                float left = reversed ? x.floatValue() - (W - barWidth) : x.floatValue();
                float top = y.floatValue();
                // Width 60 gives ratio 60/97 ≈ 0.619; the clamp keeps out-of-range widths within
                // [0, 1].
                ratio = Math.max(0.0F, Math.min(1.0F, barWidth / W));
                centerX = left + W / 2.0F;
                barY = top;
                drawn = true;
                // round(97 × 0.619) gives 60 filled pixels.
                int filled = Math.round(W * ratio);
                // Above 0.5 uses shade set 0, above 0.2 set 1, and otherwise set 2, so 0.619 picks
                // set 0.
                int shade = ratio > 0.5F ? 0 : ratio > 0.2F ? 1 : 2;
                // Rows are filled on whole pixels from the floored corner, and the translation
                // below adds back the fractional remainder so the bar keeps its exact position.
                int x0 = (int) Math.floor(left);
                int y0 = (int) Math.floor(top);
                poseStack.method_22903();
                poseStack.method_46416(left - x0, top - y0, 0.0F);
                // Eight rows: slant = row/2 runs 0,0,1,1,2,2,3,3, pulling the slanted edge in by
                // one pixel every two rows.
                for (int row = 0; row < ROWS + 2; row++) {
                    int slant = row / 2;
                    int rowY = y0 + row;
                    if (!reversed) {
                        // Normal bars are left-aligned, and end is the last pixel of the track.
                        // For example, row 4 with x0 10 gives end 10 + 97 − 1 − 2 = 104.
                        int end = x0 + W - 1 - slant;
                        // Rows 6 and 7 are a solid dark strip that runs under the cap.
                        if (row >= ROWS) {
                            graphics.method_25294(x0, rowY, end + BORDER + 1, rowY + 1, DARK);
                        } else {
                            graphics.method_25294(x0, rowY, end + 1, rowY + 1, EMPTY);
                            // The fill is clipped to the slanted end. With 60 filled pixels at row
                            // 4, fillEnd = x0 + 57.
                            int fillEnd = Math.min(x0 + filled - 1 - slant, end);
                            // Zero HP, or a fill cut away entirely by the slant, draws only the
                            // empty track.
                            if (filled > 0 && fillEnd >= x0) {
                                graphics.method_25294(x0, rowY, fillEnd + 1, rowY + 1, SHADES[shade][row]);
                            }
                            // Dark cap just past the track's end on each colored row.
                            graphics.method_25294(end + 1, rowY, end + BORDER + 1, rowY + 1, DARK);
                        }
                    } else {
                        // Reversed bars mirror this layout: the slant moves the left start inward
                        // and the cap sits to its left.
                        int start = x0 + slant;
                        if (row >= ROWS) {
                            graphics.method_25294(start - BORDER, rowY, x0 + W, rowY + 1, DARK);
                        } else {
                            graphics.method_25294(start, rowY, x0 + W, rowY + 1, EMPTY);
                            // The fill grows from the right edge. With 60 filled pixels, row 4
                            // starts at x0 + 39.
                            int fillStart = Math.max(x0 + W - filled + slant, start);
                            if (filled > 0 && fillStart < x0 + W) {
                                graphics.method_25294(fillStart, rowY, x0 + W, rowY + 1, SHADES[shade][row]);
                            }
                            graphics.method_25294(start - BORDER, rowY, start, rowY + 1, DARK);
                        }
                    }
                }
                poseStack.method_22909();
            } catch (Throwable e) {
                // On error, drawn is cleared so the HP text is left unchanged, and the original
                // texture is drawn instead.
                drawn = false;
                GuiUtilsKt.blitk$default(poseStack, texture, x, y, height, width, uOffset, vOffset, textureWidth,
                        textureHeight, blitOffset, red, green, blue, alpha, blend, scale, defaults, marker);
            }
            return;
        }
        GuiUtilsKt.blitk$default(poseStack, texture, x, y, height, width, uOffset, vOffset, textureWidth,
                textureHeight, blitOffset, red, green, blue, alpha, blend, scale, defaults, marker);
    }

    @Redirect(method = "drawBattleTile", at = @At(value = "INVOKE",
            target = TEXT, ordinal = 5, remap = false), require = 0, remap = false)
    private void reignHpText(class_332 graphics, class_2960 font, class_5250 text, Number x, Number y, float scale,
            Number opacity, int maxWidth, int colour, boolean centered, boolean shadow, Integer mouseX,
            Integer mouseY, int defaults, Object marker) {
        // Rewrites the text only when this tile's bar was redrawn.
        if (drawn && text != null) {
            String current = text.getString();
            // Ratio 0.619 gives "61.9%", and Locale.ROOT keeps a dot as the decimal separator.
            String percent = String.format(Locale.ROOT, "%.1f%%", ratio * 100.0F);
            // Text containing a slash gets the percentage appended in parentheses; any other text
            // is replaced by the percentage alone.
            class_5250 label = current.contains("/") ? class_2561.method_43470(current + " (" + percent + ")")
                    : class_2561.method_43470(percent);
            label.method_10862(text.method_10866());
            // Centered with shadow: clear their default bits so the passed values are used.
            RenderHelperKt.drawScaledText$default(graphics, font, label, centerX, barY + 0.8F, scale, opacity,
                    maxWidth, colour, true, true, mouseX, mouseY, defaults & ~0x600, marker);
            return;
        }
        RenderHelperKt.drawScaledText$default(graphics, font, text, x, y, scale, opacity, maxWidth, colour, centered,
                shadow, mouseX, mouseY, defaults, marker);
    }

    @Redirect(method = "drawBattleTile", at = @At(value = "INVOKE",
            target = BLITK, ordinal = 1, remap = false), require = 0, remap = false)
    private void reignStatusStrip(class_4587 poseStack, class_2960 texture, Number x, Number y, Number height,
            Number width, Number uOffset, Number vOffset, Number textureWidth, Number textureHeight,
            Number blitOffset, Number red, Number green, Number blue, Number alpha, boolean blend, float scale,
            int defaults, Object marker) {
        // Moves the status strip down 2px on non-compact tiles; a null y passes through unchanged.
        GuiUtilsKt.blitk$default(poseStack, texture, x,
                !compact && y != null ? Float.valueOf(y.floatValue() + STATUS_SHIFT) : y, height, width, uOffset,
                vOffset, textureWidth, textureHeight, blitOffset, red, green, blue, alpha, blend, scale, defaults,
                marker);
    }

    @Redirect(method = "drawBattleTile", at = @At(value = "INVOKE",
            target = TEXT, ordinal = 0, remap = false), require = 0, remap = false)
    private void reignStatusLabel(class_332 graphics, class_2960 font, class_5250 text, Number x, Number y,
            float scale, Number opacity, int maxWidth, int colour, boolean centered, boolean shadow, Integer mouseX,
            Integer mouseY, int defaults, Object marker) {
        // Applies the same 2px shift to the status label so it stays aligned with the strip.
        RenderHelperKt.drawScaledText$default(graphics, font, text, x,
                !compact && y != null ? Float.valueOf(y.floatValue() + STATUS_SHIFT) : y, scale, opacity, maxWidth,
                colour, centered, shadow, mouseX, mouseY, defaults, marker);
    }
}
