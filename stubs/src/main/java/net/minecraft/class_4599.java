/* Stand-in for Minecraft's render buffers (intermediary class_4599). */
package net.minecraft;

public class class_4599 {
    private final class_4597.class_4598 source = new class_4597.class_4598();

    public class_4597.class_4598 method_23000() { return source; }
}
