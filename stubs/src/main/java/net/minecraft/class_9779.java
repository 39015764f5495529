/* Stand-in for Minecraft's frame delta tracker (intermediary class_9779). */
package net.minecraft;

public interface class_9779 {
    float method_60637(boolean ignoreFrozen);

    class_9779 ZERO = new class_9779() {
        @Override public float method_60637(boolean ignoreFrozen) { return 0f; }
    };
}
