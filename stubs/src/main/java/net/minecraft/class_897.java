/* Stand-in for Minecraft's entity renderer (intermediary class_897). */
package net.minecraft;

public abstract class class_897<T extends class_1297> {}
