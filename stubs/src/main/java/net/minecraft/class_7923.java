/* Stand-in for Minecraft's built-in registries (intermediary class_7923). Items are made on first request, as the host has no item list. */
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_1792::new);
    public static final class_7922<class_2248> field_41175 = new class_7922<>(class_2248::new);
    public static final class_2378<class_9331<?>> field_49658 = new class_2378<>(null);

    static {
        field_49658.register(class_2960.method_60654("custom_model_data"), class_9334.field_49637);
    }

    private class_7923() {}
}
