/* Stand-in for Cobblemon's GUI helpers (Kotlin file facade GuiUtilsKt): blitk draws a texture region (height before width) through the pose stack, scaled about the origin and tinted. */
package com.cobblemon.mod.common.api.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4587;

public final class GuiUtilsKt {
    private GuiUtilsKt() {}

    public static void blitk(class_4587 ms, class_2960 tex, Number x, Number y, Number height, Number width, Number u, Number v,
            Number texW, Number texH, Number blitOffset, Number r, Number g, Number b, Number alpha, boolean blend, float scale) {
        float[] tint = RenderSystem.getShaderColor().clone();
        RenderSystem.setShaderColor(r.floatValue(), g.floatValue(), b.floatValue(), alpha.floatValue());
        ms.method_22903();
        ms.method_22905(scale, scale, 1f);
        ms.method_46416(x.floatValue(), y.floatValue(), blitOffset.floatValue());
        class_332.of(ms).method_25293(tex, 0, 0, width.intValue(), height.intValue(), u.floatValue(), v.floatValue(),
                width.intValue(), height.intValue(), texW.intValue(), texH.intValue());
        ms.method_22909();
        RenderSystem.setShaderColor(tint[0], tint[1], tint[2], tint[3]);
    }
}
