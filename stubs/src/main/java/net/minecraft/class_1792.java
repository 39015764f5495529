/* Stand-in for Minecraft's item (intermediary class_1792): known by its id only. */
package net.minecraft;

public class class_1792 implements class_1935 {
    public final class_2960 id;

    public class_1792(class_2960 id) { this.id = id; }

    @Override public class_1792 method_8389() { return this; }
    @Override public String toString() { return id.toString(); }
}
