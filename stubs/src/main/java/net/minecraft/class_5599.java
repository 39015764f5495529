/* Stand-in for Minecraft's entity model loader (intermediary class_5599): a fresh model part per layer. */
package net.minecraft;

public class class_5599 {
    public class_630 method_32072(class_5601 layer) { return new class_630(); }
}
