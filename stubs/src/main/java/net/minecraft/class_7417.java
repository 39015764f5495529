/* Stand-in for Minecraft's component contents (intermediary class_7417). */
package net.minecraft;

public interface class_7417 {}
