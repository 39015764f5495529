/* Stand-in for Minecraft's container screen (intermediary class_465): a panel of a fixed size centred on the screen, drawn as a plain grey box. */
package net.minecraft;

public abstract class class_465 extends class_437 {
    /** The panel's left, top and width (the mod reads them by reflection). */
    protected int field_2776, field_2800, field_2792 = 176;
    private final int panelHeight = 166;

    protected class_465(class_2561 title) { super(title); }

    @Override protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - panelHeight) / 2;
    }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(field_2776, field_2800, field_2776 + field_2792, field_2800 + panelHeight, 0xFFC6C6C6);
        context.method_51439(field_22793, field_22785, field_2776 + 8, field_2800 + 6, 0xFF404040, false);
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
