/* Stand-in for Minecraft's text handler (intermediary class_5225): wraps text into lines at the stand-in font's widths, breaking at spaces. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5225 {
    public List<class_5348> method_27495(class_5348 text, int width, class_2583 style) {
        List<host.Runs.Run> runs = host.Runs.of(class_2561.method_43473().method_10862(style).method_10852((class_2561) text), 0xFFFFFFFF);
        StringBuilder chars = new StringBuilder();
        List<Integer> owner = new ArrayList<>();
        for (int r = 0; r < runs.size(); r++)
            for (char c : runs.get(r).text().toCharArray()) { chars.append(c); owner.add(r); }
        List<class_5348> lines = new ArrayList<>();
        int start = 0, w = 0, space = -1;
        for (int i = 0; i < chars.length(); i++) {
            // Every character is 6 wide, 7 when bold, unlike Minecraft, which measures each glyph
            // with the font.
            int cw = runs.get(owner.get(i)).bold() ? 7 : 6;
            if (chars.charAt(i) == ' ') space = i;
            if (w + cw > width && i > start) {
                int end = space > start ? space : i;
                lines.add(line(runs, chars, owner, start, end));
                start = end == space ? space + 1 : end;
                i = start - 1; w = 0; space = -1;
                continue;
            }
            w += cw;
        }
        if (start < chars.length() || lines.isEmpty()) lines.add(line(runs, chars, owner, start, chars.length()));
        return lines;
    }

    private static class_5250 line(List<host.Runs.Run> runs, CharSequence chars, List<Integer> owner, int from, int to) {
        class_5250 line = class_2561.method_43473();
        for (int i = from, j; i < to; i = j) {
            for (j = i; j < to && owner.get(j).equals(owner.get(i)); j++) {}
            host.Runs.Run r = runs.get(owner.get(i));
            line.method_10852(class_2561.method_43470(chars.subSequence(i, j).toString()).method_10862(
                    class_2583.field_24360.method_36139(r.color()).method_10982(r.bold()).method_36140(r.strike())));
        }
        return line;
    }
}
