/* Stand-in for Minecraft's dynamic texture (intermediary class_1043): an image the mod uploads. */
package net.minecraft;

public class class_1043 extends class_1044 {
    private final class_1011 pixels;

    public class_1043(class_1011 pixels) { this.pixels = pixels; }

    public class_1011 method_4525() { return pixels; }
}
