/* Stand-in for Minecraft's texture (intermediary class_1044). */
package net.minecraft;

public class class_1044 implements AutoCloseable {
    public void method_4527(boolean blur, boolean mipmap) {}

    @Override public void close() {}
}
