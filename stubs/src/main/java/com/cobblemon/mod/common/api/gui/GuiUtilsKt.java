/*
 * Stand-in for Cobblemon's GUI helpers (the Kotlin file facade GuiUtilsKt). blitk draws a texture region on the frame being drawn:
 * the given pose stack (the frame's) is scaled by scale, then moved to (x, y), and the alpha is the shader colour's. blitk$default
 * is Kotlin's form for calls that leave parameters to their defaults: bit i of the mask marks parameter i as defaulted.
 */
package com.cobblemon.mod.common.api.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4587;

public final class GuiUtilsKt {
    private GuiUtilsKt() {}

    public static void blitk(class_4587 ms, class_2960 texture, Number x, Number y, Number height, Number width, Number u, Number v,
            Number textureWidth, Number textureHeight, Number blitOffset, Number red, Number green, Number blue, Number alpha,
            boolean blend, float scale) {
        int w = Math.round(width.floatValue()), h = Math.round(height.floatValue());
        ms.method_22903();
        ms.method_22905(scale, scale, 1f);
        ms.method_46416(x.floatValue(), y.floatValue(), blitOffset.floatValue());
        RenderSystem.setShaderColor(red.floatValue(), green.floatValue(), blue.floatValue(), alpha.floatValue());
        class_332.current.method_25293(texture, 0, 0, w, h, u.floatValue(), v.floatValue(), w, h, textureWidth.intValue(), textureHeight.intValue());
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        ms.method_22909();
    }

    public static void blitk$default(class_4587 ms, class_2960 texture, Number x, Number y, Number height, Number width, Number u,
            Number v, Number textureWidth, Number textureHeight, Number blitOffset, Number red, Number green, Number blue,
            Number alpha, boolean blend, float scale, int mask, Object marker) {
        blitk(ms, texture, x, y, height, width, d(mask, 6, u, 0), d(mask, 7, v, 0), d(mask, 8, textureWidth, width),
                d(mask, 9, textureHeight, height), d(mask, 10, blitOffset, 0), d(mask, 11, red, 1), d(mask, 12, green, 1),
                d(mask, 13, blue, 1), d(mask, 14, alpha, 1f), (mask & 1 << 15) == 0 && blend, (mask & 1 << 16) != 0 ? 1f : scale);
    }

    private static Number d(int mask, int bit, Number given, Number def) { return (mask & 1 << bit) != 0 ? def : given; }
}
