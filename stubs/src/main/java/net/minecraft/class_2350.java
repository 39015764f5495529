/* Stand-in for Minecraft's direction (intermediary class_2350). */
package net.minecraft;

public enum class_2350 {
    field_11033(0, -1, 0), field_11036(0, 1, 0), field_11043(0, 0, -1), field_11035(0, 0, 1), field_11039(-1, 0, 0), field_11034(1, 0, 0);

    private final class_2382 normal;

    class_2350(int x, int y, int z) { normal = new class_2382(x, y, z); }

    public class_2382 method_10163() { return normal; }
}
