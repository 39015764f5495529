/* Stand-in for Minecraft's baked quad (intermediary class_777). */
package net.minecraft;

public record class_777(int[] vertices, class_1058 sprite, boolean tinted, class_2350 direction) {
    public int[] method_3357() { return vertices; }
    public class_1058 method_35788() { return sprite; }
    public boolean method_3360() { return tinted; }
    public class_2350 method_3358() { return direction; }
}
