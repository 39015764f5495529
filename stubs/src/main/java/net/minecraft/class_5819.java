/* Stand-in for Minecraft's random source (intermediary class_5819). */
package net.minecraft;

import java.util.Random;

/**
 * Gives no numbers; only seeding is kept.
 */
public final class class_5819 {
    private final Random random;

    private class_5819(long seed) { random = new Random(seed); }

    public static class_5819 method_43049(long seed) { return new class_5819(seed); }
    public static class_5819 method_43047() { return new class_5819(System.nanoTime()); }
    public void method_43052(long seed) { random.setSeed(seed); }

}
