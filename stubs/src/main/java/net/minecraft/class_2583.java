/* Stand-in for Minecraft's text style (intermediary class_2583): colour, bold, strikethrough and font, immutable. */
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, false, false, null);
    public final Integer color;
    public final boolean bold, strike;
    public final class_2960 font;

    private class_2583(Integer color, boolean bold, boolean strike, class_2960 font) {
        this.color = color; this.bold = bold; this.strike = strike; this.font = font;
    }

    public class_2583 method_36139(int rgb) { return new class_2583(rgb & 0xFFFFFF, bold, strike, font); }
    public class_2583 method_10982(Boolean bold) { return new class_2583(color, bold != null && bold, strike, font); }
    public class_2583 method_36140(Boolean strike) { return new class_2583(color, bold, strike != null && strike, font); }
    public class_2583 method_27704(class_2960 font) { return new class_2583(color, bold, strike, font); }
    public boolean method_10984() { return bold; }
    public class_5251 method_10973() { return color == null ? null : new class_5251(color); }
}
