/* Stand-in for Minecraft's vertex consumer (intermediary class_4588): the calls a model makes per vertex. */
package net.minecraft;

public interface class_4588 {
    class_4588 method_22912(float x, float y, float z);
    class_4588 method_1336(int r, int g, int b, int a);
    class_4588 method_22913(float u, float v);
    class_4588 method_60796(int u, int v);
    class_4588 method_22921(int u, int v);
    class_4588 method_22914(float x, float y, float z);
}
