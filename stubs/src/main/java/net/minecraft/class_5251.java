/* Stand-in for Minecraft's text colour (intermediary class_5251). */
package net.minecraft;

public record class_5251(int value) {
    public int method_27716() { return value; }
}
