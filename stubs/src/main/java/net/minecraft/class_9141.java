/* Stand-in for Minecraft's stream decoder (intermediary class_9141). */
package net.minecraft;

@FunctionalInterface
public interface class_9141<B, V> {
    V decode(B buffer);
}
