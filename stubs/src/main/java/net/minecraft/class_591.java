/* Stand-in for Minecraft's player model (intermediary class_591): head and body parts. */
package net.minecraft;

public class class_591<T extends class_1309> {
    public final class_630 field_3398 = new class_630();
    public final class_630 field_3391 = new class_630();
}
