/* Stand-in host: a text component flattened into runs of one colour and weight, for drawing and measuring. */
package host;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

public final class Runs {
    public record Run(String text, int color, boolean bold) {}

    private Runs() {}

    public static List<Run> of(class_2561 text, int argb) {
        List<Run> out = new ArrayList<>();
        add(text, argb, false, out);
        return out;
    }

    private static void add(class_2561 text, int argb, boolean bold, List<Run> out) {
        class_2583 style = text.method_10866();
        int color = style.color == null ? argb : (argb & 0xFF000000) | style.color;
        boolean b = bold || style.bold;
        String own = text instanceof class_5250 m ? m.ownText() : text.getString();
        if (!own.isEmpty()) out.add(new Run(own, color, b));
        if (text instanceof class_5250) for (class_2561 s : text.method_10855()) add(s, color, b, out);
    }
}
