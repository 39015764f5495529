/* Stand-in for Minecraft's registry holder (intermediary class_6880). */
package net.minecraft;

import java.util.Optional;

public interface class_6880<T> {
    T comp_349();

    default Optional<class_5321<T>> method_40230() { return Optional.empty(); }

    static <T> class_6880<T> method_40223(T value) { return () -> value; }

    /** A holder that knows its key. */
    record class_6883<T>(class_5321<T> key, T comp_349) implements class_6880<T> {
        @Override public Optional<class_5321<T>> method_40230() { return Optional.of(key); }
    }
}
