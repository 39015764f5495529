/* Stand-in for Minecraft's item display context (intermediary class_811). */
package net.minecraft;

public enum class_811 { field_4316, field_4317 }
