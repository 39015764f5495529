/* Stand-in for Minecraft's language (intermediary class_2477): turns laid-out lines into ordered text. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2477 {
    private static final class_2477 INSTANCE = new class_2477();

    public static class_2477 method_10517() { return INSTANCE; }

    public List<class_5481> method_30933(List<? extends class_5348> lines) {
        List<class_5481> out = new ArrayList<>();
        for (class_5348 l : lines) out.add(() -> (class_2561) l);
        return out;
    }
}
