/* Stand-in for Minecraft's texture manager (intermediary class_1060): dynamic textures by id, drawn by the stand-in's canvas. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    public void method_4616(class_2960 id, class_1044 texture) {
        textures.put(id, texture);
        if (texture instanceof class_1043 d) host.Textures.DYNAMIC.put(id, d.method_4525().toImage());
    }

    public class_2960 method_4617(String prefix, class_1043 texture) {
        int n = counters.merge(prefix, 1, Integer::sum);
        class_2960 id = class_2960.method_60654("dynamic/" + prefix + "_" + n);
        method_4616(id, texture);
        return id;
    }

    /**
     * This only drops the entry and does not close the texture, which Minecraft's release does.
     */
    public void method_4615(class_2960 id) {
        textures.remove(id);
        host.Textures.DYNAMIC.remove(id);
        host.Out.line("texture released " + id);
    }

    public class_1044 method_4619(class_2960 id) { return textures.computeIfAbsent(id, k -> new class_1044()); }
    public class_1044 method_34590(class_2960 id, class_1044 fallback) { return textures.getOrDefault(id, fallback); }
}
