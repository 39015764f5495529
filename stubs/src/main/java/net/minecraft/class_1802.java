/* Stand-in for Minecraft's items (intermediary class_1802): the ones the mod names. */
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = class_7923.field_41178.method_10223(class_2960.method_60654("air"));
    public static final class_1792 field_8077 = class_7923.field_41178.method_10223(class_2960.method_60654("barrier"));

    private class_1802() {}
}
