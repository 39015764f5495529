/* Stand-in for Minecraft's resource key (intermediary class_5321). */
package net.minecraft;

public record class_5321<T>(class_2960 registry, class_2960 location) {
    public class_2960 method_29177() { return location; }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
