/* Stand-in for Minecraft's screen (intermediary class_437): size, font, init, render, input and close as the host drives them. */
package net.minecraft;

public class class_437 {
    protected final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected class_310 field_22787;
    protected class_327 field_22793;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    public class_2561 method_25440() { return field_22785; }

    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.reset(this);
        net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.BEFORE_INIT.invoker().beforeInit(client, this, width, height);
        method_25426();
        net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }

    protected void method_25426() {}
    public void method_25393() {}
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {}
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) { context.method_25296(0, 0, field_22789, field_22790, 0xC0101010, 0xD0101010); }
    public boolean method_25402(double mouseX, double mouseY, int button) { return false; }
    public boolean method_25406(double mouseX, double mouseY, int button) { return false; }
    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) { return false; }
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }
    public boolean method_25400(char chr, int modifiers) { return false; }

    public boolean method_25404(int key, int scanCode, int modifiers) {
        if (key == 256 && method_25422()) { method_25419(); return true; }
        return false;
    }

    public boolean method_25422() { return true; }
    public void method_25419() { field_22787.method_1507(null); }
    public void method_25432() {}
    public boolean method_25421() { return true; }

    public static boolean method_25442() { return host.Input.shift; }
    public static boolean method_25441() { return host.Input.control; }
}
