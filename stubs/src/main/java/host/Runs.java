/* Stand-in host: a text component flattened into runs of one colour, weight and strikethrough (a translation's arguments keep
 * their own style), for drawing, measuring and wrapping. */
package host;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

public final class Runs {
    public record Run(String text, int color, boolean bold, boolean strike) {}

    private Runs() {}

    public static List<Run> of(class_2561 text, int argb) {
        List<Run> out = new ArrayList<>();
        add(text, argb, false, false, out);
        return out;
    }

    private static void add(class_2561 text, int argb, boolean bold, boolean strike, List<Run> out) {
        class_2583 style = text.method_10866();
        int color = style.color == null ? argb : (argb & 0xFF000000) | style.color;
        boolean b = bold || style.bold, st = strike || style.strikethrough;
        if (!(text instanceof class_5250 m)) {
            if (!text.getString().isEmpty()) out.add(new Run(text.getString(), color, b, st));
            return;
        }
        for (Object p : m.pieces()) {
            if (p instanceof class_2561 arg) add(arg, color, b, st, out);
            else if (!String.valueOf(p).isEmpty()) out.add(new Run(String.valueOf(p), color, b, st));
        }
        for (class_2561 s : text.method_10855()) add(s, color, b, st, out);
    }
}
