/* Stand-in for Minecraft's vertex consumer provider (intermediary class_4597). 3D is not drawn: its buffers drop every vertex. */
package net.minecraft;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    class class_4598 implements class_4597 {
        private static final class_4588 NONE = new class_4588() {
            @Override public class_4588 method_22912(float x, float y, float z) { return this; }
            @Override public class_4588 method_1336(int r, int g, int b, int a) { return this; }
            @Override public class_4588 method_22913(float u, float v) { return this; }
            @Override public class_4588 method_60796(int u, int v) { return this; }
            @Override public class_4588 method_22921(int u, int v) { return this; }
            @Override public class_4588 method_22914(float x, float y, float z) { return this; }
        };

        @Override public class_4588 getBuffer(class_1921 layer) { return NONE; }
    }
}
