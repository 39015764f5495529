/* Stand-in for Minecraft's text style (intermediary class_2583): colour, decorations and font, immutable. */
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, false, false, false, false, false, null);
    public final Integer color;
    public final boolean bold, italic, underlined, strikethrough, obfuscated;
    public final class_2960 font;

    private class_2583(Integer color, boolean bold, boolean italic, boolean underlined, boolean strikethrough, boolean obfuscated, class_2960 font) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.font = font;
    }

    public class_2583 method_36139(int rgb) { return new class_2583(rgb & 0xFFFFFF, bold, italic, underlined, strikethrough, obfuscated, font); }
    public class_2583 method_10977(class_124 format) { return format.method_532() == null ? this : method_36139(format.method_532()); }
    /**
     * A null flag becomes false in this stub, unlike Minecraft's style, where a null flag stays
     * unset and is taken from the parent style; the four setters below do the same.
     */
    public class_2583 method_10982(Boolean on) { return new class_2583(color, on != null && on, italic, underlined, strikethrough, obfuscated, font); }
    public class_2583 method_10978(Boolean on) { return new class_2583(color, bold, on != null && on, underlined, strikethrough, obfuscated, font); }
    public class_2583 method_30938(Boolean on) { return new class_2583(color, bold, italic, on != null && on, strikethrough, obfuscated, font); }
    public class_2583 method_36140(Boolean on) { return new class_2583(color, bold, italic, underlined, on != null && on, obfuscated, font); }
    public class_2583 method_36141(Boolean on) { return new class_2583(color, bold, italic, underlined, strikethrough, on != null && on, font); }
    public class_2583 method_27704(class_2960 font) { return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, font); }
    public class_5251 method_10973() { return color == null ? null : new class_5251(color); }
}
