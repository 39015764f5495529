/* Stand-in for Minecraft's defaulted registry (intermediary class_7922). */
package net.minecraft;

import java.util.function.Function;

public class class_7922<T> extends class_2378<T> {
    public class_7922(Function<class_2960, T> maker) { super(maker); }
}
