/* Stand-in for Minecraft's translatable contents (intermediary class_2588). */
package net.minecraft;

public record class_2588(String key, Object[] args) implements class_7417 {
    public String method_11022() { return key; }
}
