/* Stand-in for Minecraft's render layer parent (intermediary class_3883). */
package net.minecraft;

public interface class_3883<T extends class_1297, M> {
    M method_4038();
}
