/* Stand-in for Minecraft's blocks (intermediary class_2246): the ones the mod names. */
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = class_7923.field_41175.method_10223(class_2960.method_60654("air"));
    public static final class_2248 field_10382 = class_7923.field_41175.method_10223(class_2960.method_60654("water"));

    private class_2246() {}
}
