/* Stand-in for Minecraft's formatted text (intermediary class_5348). */
package net.minecraft;

public interface class_5348 {
    String getString();

    /** Visits the text's runs with their styles until the visitor returns a value. */
    <T> java.util.Optional<T> method_27658(class_5245<T> visitor, class_2583 style);

    @FunctionalInterface
    interface class_5245<T> { java.util.Optional<T> accept(class_2583 style, String text); }
}
