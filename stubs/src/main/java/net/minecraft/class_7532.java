/* Stand-in for Minecraft's player face renderer (intermediary class_7532): the 8x8 face of the skin texture, scaled to size. */
package net.minecraft;

public final class class_7532 {
    private class_7532() {}

    public static void method_52722(class_332 context, class_8685 skin, int x, int y, int size) {
        context.method_25293(skin.comp_1626(), x, y, size, size, 8, 8, 8, 8, 64, 64);
        context.method_25293(skin.comp_1626(), x, y, size, size, 40, 8, 8, 8, 64, 64);
    }
}
