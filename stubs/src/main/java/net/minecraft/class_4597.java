/* Stand-in for Minecraft's buffer source (intermediary class_4597). The stand-in draws no geometry: its consumers count the vertices each render type gets. */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public interface class_4597 {
    class_4588 getBuffer(class_1921 type);

    class class_4598 implements class_4597 {
        /** Vertices taken per render type since the last endBatch. */
        public final Map<String, Integer> vertices = new LinkedHashMap<>();

        @Override public class_4588 getBuffer(class_1921 type) {
            String key = type.name() + " " + type.texture();
            return new class_4588() {
                @Override public class_4588 method_22912(float x, float y, float z) { vertices.merge(key, 1, Integer::sum); return this; }
                @Override public class_4588 method_1336(int r, int g, int b, int a) { return this; }
                @Override public class_4588 method_22913(float u, float v) { return this; }
                @Override public class_4588 method_60796(int u, int v) { return this; }
                @Override public class_4588 method_22921(int u, int v) { return this; }
                @Override public class_4588 method_22914(float x, float y, float z) { return this; }
            };
        }

        public void method_22993() {
            vertices.forEach((k, n) -> host.Out.line("geometry " + k + " " + n + " vertices"));
            vertices.clear();
        }
    }
}
