/* Stand-in for Minecraft's data component types (intermediary class_9334). */
package net.minecraft;

public final class class_9334 {
    public static final class_9331<class_9280> field_49637 = new class_9331<>("minecraft:custom_model_data");

    private class_9334() {}
}
