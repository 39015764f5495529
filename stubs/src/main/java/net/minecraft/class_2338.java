/* Stand-in for Minecraft's block position (intermediary class_2338). */
package net.minecraft;

public record class_2338(int x, int y, int z) {}
