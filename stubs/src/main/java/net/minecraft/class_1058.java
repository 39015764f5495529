/* Stand-in for Minecraft's atlas sprite (intermediary class_1058). */
package net.minecraft;

public record class_1058(class_7764 contents, float u0, float u1, float v0, float v1) {
    public float method_4594() { return u0; }
    public float method_4577() { return u1; }
    public float method_4593() { return v0; }
    public float method_4575() { return v1; }
    public class_7764 method_45851() { return contents; }
}
