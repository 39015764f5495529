/* Stand-in for Minecraft's widget (intermediary class_339): a box with a message that is drawn and clicked. */
package net.minecraft;

public abstract class class_339 implements class_364, class_4068 {
    protected int x, y, width, height;
    protected class_2561 message = class_2561.method_43473();
    public class_7919 tooltip;

    protected class_339() {}

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public int method_25368() { return width; }
    public int method_25364() { return height; }
    public class_2561 method_25369() { return message; }
    public void method_46421(int x) { this.x = x; }

    protected void method_25348(double mouseX, double mouseY) {}

    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        // There is no active or visible check and no click sound here, unlike Minecraft's widget.
        if (button != 0 || mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) return false;
        method_25348(mouseX, mouseY);
        return true;
    }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {}
}
