/* Stand-in for Minecraft's GUI lighting switch (intermediary class_308): nothing to light on the stand-in. */
package net.minecraft;

public final class class_308 {
    private class_308() {}

    public static void method_24210() {}
    public static void method_24211() {}
}
