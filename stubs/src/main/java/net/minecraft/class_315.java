/* Stand-in for Minecraft's options (intermediary class_315). */
package net.minecraft;

public class class_315 {
    public boolean field_1842;
}
