/* Stand-in for Minecraft's Util (intermediary class_156): the millisecond clock and the platform's URL opener, which prints the URL. */
package net.minecraft;

public final class class_156 {
    private static final class_158 PLATFORM = new class_158();

    private class_156() {}

    public static long method_658() { return System.nanoTime() / 1_000_000L; }
    public static class_158 method_668() { return PLATFORM; }

    public static final class class_158 {
        public void method_670(String url) { host.Out.line("url " + url); }
    }
}
