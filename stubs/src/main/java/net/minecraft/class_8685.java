/* Stand-in for Minecraft's player skin (intermediary class_8685): its texture. */
package net.minecraft;

public record class_8685(class_2960 comp_1626) {}
