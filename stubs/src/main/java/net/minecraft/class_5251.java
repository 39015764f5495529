/* Stand-in for Minecraft's text colour (intermediary class_5251). */
package net.minecraft;

public final class class_5251 {
    public final int rgb;

    public class_5251(int rgb) { this.rgb = rgb; }

}
