/* Stand-in for Minecraft's item transforms (intermediary class_809): the head one, the rest identity. */
package net.minecraft;

public class class_809 {
    public static final class_809 field_4301 = new class_809(class_804.field_4284);
    public final class_804 field_4311;

    public class_809(class_804 head) { field_4311 = head; }

    public class_804 method_3503(class_811 context) { return context == class_811.field_4316 ? field_4311 : class_804.field_4284; }
}
