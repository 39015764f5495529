/* Stand-in for Minecraft's texture atlas (intermediary class_1059). */
package net.minecraft;

public final class class_1059 {
    public static final class_2960 field_5275 = class_2960.method_60654("textures/atlas/blocks.png");

    private class_1059() {}
}
