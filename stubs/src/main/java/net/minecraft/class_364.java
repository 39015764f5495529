/* Stand-in for Minecraft's GUI element (intermediary class_364): what takes mouse input on a screen. */
package net.minecraft;

public interface class_364 {
    default boolean method_25402(double mouseX, double mouseY, int button) { return false; }
}
