/* Stand-in for Minecraft's toast manager (intermediary class_374): toasts stack at the top right and leave when they say so. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_374 {
    private record Shown(class_368 toast, long since) {}

    private final List<Shown> shown = new ArrayList<>();

    public void method_1999(class_368 toast) {
        shown.add(new Shown(toast, class_156.method_658()));
        host.Out.line("toast " + toast.getClass().getName());
    }

    /** Draws the toasts over the frame, as the game does after the screen. */
    public void render(class_332 context, int guiWidth) {
        int y = 0;
        for (Shown s : new ArrayList<>(shown)) {
            var pose = context.method_51448();
            pose.method_22903();
            pose.method_46416(guiWidth - s.toast().method_29049(), y, 800);
            class_368.class_369 v = s.toast().method_1986(context, this, class_156.method_658() - s.since());
            pose.method_22909();
            if (v == class_368.class_369.field_2209) shown.remove(s);
            y += s.toast().method_29050();
        }
    }
}
