/* Stand-in for Cobblemon's render helpers (Kotlin file facade RenderHelperKt): scaled text, centred on x if asked (centered before shadow), faded by opacity; the font is the host's one. */
package com.cobblemon.mod.common.client.render;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5250;

public final class RenderHelperKt {
    private RenderHelperKt() {}

    public static void drawScaledText(class_332 context, class_2960 font, class_5250 text, Number x, Number y, float scale, Number opacity,
            int maxCharacterWidth, int colour, boolean centered, boolean shadow, Integer mouseX, Integer mouseY) {
        class_327 f = class_310.method_1551().field_1772;
        int w = f.method_27525(text);
        float s = w * scale > maxCharacterWidth ? maxCharacterWidth / (float) w : scale;   // too wide: shrunk to fit
        int argb = Math.round((colour >>> 24) * Math.min(1f, opacity.floatValue())) << 24 | colour & 0xFFFFFF;
        class_4587 ms = context.method_51448();
        ms.method_22903();
        ms.method_46416(x.floatValue(), y.floatValue(), 0f);
        ms.method_22905(s, s, 1f);
        context.method_51439(f, text, centered ? -w / 2 : 0, 0, argb, shadow);
        ms.method_22909();
    }
}
