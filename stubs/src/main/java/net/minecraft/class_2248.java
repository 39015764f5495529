/* Stand-in for Minecraft's block (intermediary class_2248). */
package net.minecraft;

public class class_2248 {
    public final class_2960 id;

    public class_2248(class_2960 id) { this.id = id; }

    public class_2680 method_9564() { return new class_2680(this); }
}
