/* Stand-in for Minecraft's entity model layer id (intermediary class_5601). */
package net.minecraft;

public record class_5601(class_2960 id, String name) {}
