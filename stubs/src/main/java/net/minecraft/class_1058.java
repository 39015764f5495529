/* Stand-in for Minecraft's atlas sprite (intermediary class_1058). */
package net.minecraft;

public record class_1058(class_7764 contents) {
    public class_7764 method_45851() { return contents; }
}
