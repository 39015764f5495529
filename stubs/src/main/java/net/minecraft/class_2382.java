/* Stand-in for Minecraft's integer vector (intermediary class_2382). */
package net.minecraft;

public record class_2382(int x, int y, int z) {
    public int method_10263() { return x; }
    public int method_10264() { return y; }
    public int method_10260() { return z; }
}
