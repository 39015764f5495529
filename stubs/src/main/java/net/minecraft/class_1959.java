/* Stand-in for Minecraft's biome (intermediary class_1959). */
package net.minecraft;

public class class_1959 {}
