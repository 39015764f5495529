/* Stand-in for Minecraft's block renderer (intermediary class_776): the stand-in host has no block models, so every model is empty. */
package net.minecraft;

import java.util.List;

public class class_776 {
    private static final class_1087 EMPTY = new class_1087() {
        @Override public List<class_777> method_4707(class_2680 state, class_2350 side, class_5819 random) { return List.of(); }
        @Override public class_1058 method_4711() { return null; }
    };

    public class_1087 method_3349(class_2680 state) { return EMPTY; }
}
