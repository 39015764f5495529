/* Stand-in for Minecraft's custom model data component value (intermediary class_9280). */
package net.minecraft;

public record class_9280(int comp_2382) {}
