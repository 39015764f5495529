/* Stand-in for Minecraft's registry (intermediary class_2378): entries by id. */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public class class_2378<T> {
    final Map<class_2960, T> entries = new LinkedHashMap<>();
    private final Function<class_2960, T> maker;

    /** maker makes an entry the first time an id is asked for (the stand-in host has no game data); null means a fixed registry. */
    public class_2378(Function<class_2960, T> maker) { this.maker = maker; }

    public T register(class_2960 id, T value) { entries.put(id, value); return value; }

    public T method_10223(class_2960 id) {
        T v = entries.get(id);
        if (v == null && maker != null) v = register(id, maker.apply(id));
        return v;
    }

    public class_2960 method_10221(T value) {
        for (Map.Entry<class_2960, T> e : entries.entrySet()) if (e.getValue() == value) return e.getKey();
        return null;
    }
}
