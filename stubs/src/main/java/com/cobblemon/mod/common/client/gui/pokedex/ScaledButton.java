/* Stand-in for Cobblemon's scaled button: its texture drawn at a float position and a scale, clicked where it is drawn; widgetActive marks the chosen one. */
package com.cobblemon.mod.common.client.gui.pokedex;

import com.cobblemon.mod.common.api.gui.GuiUtilsKt;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;

public class ScaledButton extends class_4185 {
    private float buttonX;
    private final float buttonY, scale;
    private final Number buttonWidth, buttonHeight;
    private final class_2960 resource;
    private boolean widgetActive;

    /**
     * The silent flag is not kept, and this stub's click never plays a sound, whereas Cobblemon's
     * button plays its click sound unless silent is set.
     */
    public ScaledButton(float x, float y, Number w, Number h, class_2960 resource, float scale, boolean silent, class_4185.class_4241 onPress) {
        super(onPress);
        this.buttonX = x;
        this.buttonY = y;
        this.buttonWidth = w;
        this.buttonHeight = h;
        this.resource = resource;
        this.scale = scale;
    }

    public float getButtonX() { return buttonX; }
    public void setButtonX(float x) { buttonX = x; }
    public float getButtonY() { return buttonY; }
    public Number getButtonWidth() { return buttonWidth; }
    public boolean isWidgetActive() { return widgetActive; }
    public void setWidgetActive(boolean active) { widgetActive = active; }

    public boolean isButtonHovered(Number mouseX, Number mouseY) {
        float x = mouseX.floatValue(), y = mouseY.floatValue();
        return x >= buttonX && x < buttonX + buttonWidth.floatValue() * scale && y >= buttonY && y < buttonY + buttonHeight.floatValue() * scale;
    }

    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0 || !isButtonHovered(mouseX, mouseY)) return false;
        method_25306();
        return true;
    }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        GuiUtilsKt.blitk(context.method_51448(), resource, buttonX / scale, buttonY / scale, buttonHeight, buttonWidth, 0, 0,
                buttonWidth, buttonHeight, 0, 1, 1, 1, 1, true, scale);
    }
}
