/* Stand-in for Minecraft's text contents (intermediary class_7417): what a component holds, literal or translatable. */
package net.minecraft;

public interface class_7417 {}
