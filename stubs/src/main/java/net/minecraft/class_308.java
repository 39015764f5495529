/* Stand-in for Minecraft's GUI lighting switches (intermediary class_308); 3D is not drawn, so they do nothing. */
package net.minecraft;

public final class class_308 {
    private class_308() {}

    public static void method_24211() {}
    public static void method_24210() {}
}
