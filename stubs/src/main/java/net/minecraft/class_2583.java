/* Stand-in for Minecraft's text style (intermediary class_2583): colour and bold, immutable. */
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, false);
    public final Integer color;
    public final boolean bold;

    private class_2583(Integer color, boolean bold) { this.color = color; this.bold = bold; }

    public class_2583 method_36139(int rgb) { return new class_2583(rgb & 0xFFFFFF, bold); }
    public class_2583 method_10982(Boolean bold) { return new class_2583(color, bold != null && bold); }
    public boolean method_10984() { return bold; }
}
