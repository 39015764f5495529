/*
 * Collects the static helpers the HUD uses instead of calling the Minecraft client directly: the
 * client and its font, window size and mouse position, identifiers under the MOD_ID namespace,
 * styled text components, and drawing calls. Each drawing helper that takes an opacity sets the
 * shader alpha just before its draw and resets it to 1 right after, so the fade reaches only that
 * one draw. The styling helpers return the result of method_27694 on the given text, which lets
 * callers nest them as in bold(tr(key)).
 */
package com.zenrerex.showdownhud;

import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5250;

/**
 * Thin wrappers over the Minecraft client API used by the rest of the mod.
 */
public final class Mc {
    /**
     * Namespace of every identifier built by id(), so HudRenderer's texture paths resolve under
     * this mod's resources.
     */
    public static final String MOD_ID = "cobblemon_showdown_hud";

    private Mc() {
    }

    public static class_310 client() {
        return class_310.method_1551();
    }

    public static class_327 font() {
        return client().field_1772;
    }

    public static int screenWidth() {
        return client().method_22683().method_4486();
    }

    public static int screenHeight() {
        return client().method_22683().method_4502();
    }

    /** Mouse position in GUI-scaled screen coordinates. */
    public static double mouseX() {
        class_1041 window = client().method_22683();
        // Scales the mouse handler's value by window.method_4486() over window.method_4480(). The
        // divisor is held at 1 or more so a zero value cannot cause a division by zero, and mouseY
        // does the same with the vertical pair.
        return client().field_1729.method_1603() * window.method_4486() / Math.max(1, window.method_4480());
    }

    public static double mouseY() {
        class_1041 window = client().method_22683();
        return client().field_1729.method_1604() * window.method_4502() / Math.max(1, window.method_4507());
    }

    public static boolean battleScreenOpen() {
        return client().field_1755 instanceof BattleGUI;
    }

    // ----- text -----

    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    public static class_5250 literal(String text) {
        return class_2561.method_43470(text);
    }

    public static class_5250 tr(String key, Object... args) {
        // With no arguments the plain form is used. Any arguments, such as the turn number or
        // layer counts, go to the form that fills them into the translated text.
        return args.length == 0 ? class_2561.method_43471(key) : class_2561.method_43469(key, args);
    }

    public static class_5250 append(class_5250 base, class_2561 next) {
        return base.method_10852(next);
    }

    /** Recolors text; any alpha byte in the color is dropped. */
    public static class_5250 color(class_5250 text, int color) {
        // Masking with 0xFFFFFF means an ARGB value and its plain RGB form give the same result.
        return text.method_27694(style -> style.method_36139(color & 0xFFFFFF));
    }

    public static class_5250 bold(class_5250 text) {
        return text.method_27694(style -> style.method_10982(true));
    }

    /** Sets the font of the text's style. */
    public static class_5250 font(class_5250 text, class_2960 id) {
        return text.method_27694(style -> style.method_27704(id));
    }

    // ----- drawing -----

    public static int width(class_2561 text) {
        return font().method_27525(text);
    }

    public static void fill(class_332 ctx, int x1, int y1, int x2, int y2, int argb) {
        ctx.method_25294(x1, y1, x2, y2, argb);
    }

    public static void outline(class_332 ctx, int x, int y, int width, int height, int argb) {
        ctx.method_49601(x, y, width, height, argb);
    }

    public static int text(class_332 ctx, class_2561 text, int x, int y, int argb, boolean shadow) {
        return ctx.method_51439(font(), text, x, y, argb, shadow);
    }

    /** Draws text at an arbitrary pixel scale via the matrix stack. */
    public static void textScaled(class_332 ctx, class_2561 text, float x, float y, float scale, int argb,
                                  boolean shadow) {
        class_4587 matrices = ctx.method_51448();
        // Push, translate, then scale, so drawing at 0,0 places the text at (x, y) in unscaled
        // pixels while the glyphs shrink. The pop at the end restores the matrix so later draws
        // are not scaled.
        matrices.method_22903();
        matrices.method_22904(x, y, 0);
        matrices.method_22905(scale, scale, 1f);
        ctx.method_51439(font(), text, 0, 0, argb, shadow);
        matrices.method_22909();
    }

    /**
     * Draws a whole texture, scaled to w x h (HUD slots/icons). opacity is applied
     * as the shader alpha.
     */
    public static void blit(class_332 ctx, class_2960 texture, int x, int y, int w, int h, int texW, int texH,
                            float opacity) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The opacity has to be set before the draw. Resetting it to 1 afterward keeps every later
        // draw from inheriting the fade.
        RenderSystem.setShaderColor(1f, 1f, 1f, opacity);
        ctx.method_25293(texture, x, y, w, h, 0f, 0f, texW, texH, texW, texH);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    /**
     * Draws a u/v region of a texture stretched into a w x h box.
     */
    public static void blitRegion(class_332 ctx, class_2960 texture, int x, int y, int w, int h,
                                  int u, int v, int regionW, int regionH, int texW, int texH, float opacity) {
        // Returns before any render state changes, so an empty or negative box leaves blending and
        // shader color as they were.
        if (w <= 0 || h <= 0) return;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, opacity);
        ctx.method_25293(texture, x, y, w, h, u, v, regionW, regionH, texW, texH);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    public static void tooltip(class_332 ctx, List<class_2561> lines, int x, int y) {
        ctx.method_51434(font(), lines, x, y);
    }

    public static int alpha(int rgb, float opacity) {
        // Alpha is clamped to the range 5 to 255. For example, opacity 0.5 gives 127.5, which
        // rounds to 128 (0x80); opacity 0 gives 5, and anything above 1 gives 255. Any alpha bits
        // already in rgb are dropped.
        return (Math.max(5, Math.min(255, Math.round(opacity * 255f))) << 24) | (rgb & 0xFFFFFF);
    }
}
