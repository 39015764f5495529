/* Stand-in for Minecraft's sprite contents (intermediary class_7764). */
package net.minecraft;

public record class_7764(class_2960 name) {
    public class_2960 method_45816() { return name; }
}
