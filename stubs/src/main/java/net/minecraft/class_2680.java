/* Stand-in for Minecraft's block state (intermediary class_2680). */
package net.minecraft;

public record class_2680(class_2248 block) {}
