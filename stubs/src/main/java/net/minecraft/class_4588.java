/* Stand-in for Minecraft's vertex consumer (intermediary class_4588). */
package net.minecraft;

public interface class_4588 {
    class_4588 method_22912(float x, float y, float z);
    class_4588 method_1336(int r, int g, int b, int a);
    class_4588 method_22913(float u, float v);
    class_4588 method_60796(int u, int v);
    class_4588 method_22921(int u, int v);
    class_4588 method_22914(float x, float y, float z);

    default class_4588 method_56824(class_4587.class_4665 pose, float x, float y, float z) {
        org.joml.Vector3f v = pose.method_23761().transformPosition(x, y, z, new org.joml.Vector3f());
        return method_22912(v.x, v.y, v.z);
    }

    default class_4588 method_39415(int argb) { return method_1336((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, argb >>> 24); }
    default class_4588 method_22922(int overlay) { return method_60796(overlay & 0xFFFF, overlay >> 16); }
    default class_4588 method_60803(int light) { return method_22921(light & 0xFFFF, light >> 16); }
    /**
     * Ignores pose, which Minecraft uses to transform the normal.
     */
    default class_4588 method_60831(class_4587.class_4665 pose, float x, float y, float z) { return method_22914(x, y, z); }

    /**
     * Writes white and normal 0,1,0, ignoring r, g, b, a and the quad's face, which Minecraft
     * uses.
     */
    default void method_22919(class_4587.class_4665 pose, class_777 quad, float r, float g, float b, float a, int light, int overlay) {
        int[] data = quad.method_3357();
        for (int i = 0; i + 7 < data.length; i += 8)
            method_56824(pose, Float.intBitsToFloat(data[i]), Float.intBitsToFloat(data[i + 1]), Float.intBitsToFloat(data[i + 2]))
                    .method_39415(-1).method_22913(Float.intBitsToFloat(data[i + 4]), Float.intBitsToFloat(data[i + 5]))
                    .method_22922(overlay).method_60803(light).method_60831(pose, 0, 1, 0);
    }
}
