/* Stand-in for Minecraft's baked model (intermediary class_1087). */
package net.minecraft;

import java.util.List;

public interface class_1087 {
    List<class_777> method_4707(class_2680 state, class_2350 side, class_5819 random);
    class_1058 method_4711();
    default class_809 method_4709() { return class_809.field_4301; }
    default boolean method_24304() { return true; }
}
