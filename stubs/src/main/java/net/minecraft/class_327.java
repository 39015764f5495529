/* Stand-in for Minecraft's font (intermediary class_327): fixed metrics, 6 units a character (7 bold), 9 units a line. */
package net.minecraft;

public class class_327 {
    private final class_5225 handler = new class_5225();

    public class_5225 method_27527() { return handler; }

    public int method_1727(String s) { return s == null ? 0 : 6 * s.codePointCount(0, s.length()); }

    public int method_27525(class_5348 text) {
        if (!(text instanceof class_2561 c)) return method_1727(text.getString());
        int w = 0;
        for (host.Runs.Run r : host.Runs.of(c, 0xFFFFFFFF)) w += (r.bold() ? 7 : 6) * r.text().codePointCount(0, r.text().length());
        return w;
    }
}
