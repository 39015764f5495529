/* Stand-in for Minecraft's simple sound instance (intermediary class_1109). */
package net.minecraft;

public record class_1109(class_2960 id, float pitch) implements class_1113 {
    public static class_1109 method_4758(class_6880<class_3414> sound, float pitch) { return new class_1109(sound.comp_349().id(), pitch); }

    @Override public class_2960 method_4775() { return id; }
}
