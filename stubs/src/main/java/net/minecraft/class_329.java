/* Stand-in for Minecraft's in-game HUD (intermediary class_329), as a base class. */
package net.minecraft;

public class class_329 {}
