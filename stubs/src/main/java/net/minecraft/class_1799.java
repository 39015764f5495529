/* Stand-in for Minecraft's item stack (intermediary class_1799): item, count and components; its stream codec works for real. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1935) null, 0);
    /**
     * Only the count, the item id as text and one component's int are encoded, unlike Minecraft,
     * which writes a registry id and the full component patch.
     */
    public static final class_9139<class_9129, class_1799> field_49268 = class_9139.method_56437((buf, s) -> {
        if (s.method_7960()) { buf.method_10804(0); return; }
        buf.method_10804(s.count);
        buf.method_10788(s.item.id.toString(), 256);
        class_9280 model = s.method_57824(class_9334.field_49637);
        buf.method_10804(model == null ? -1 : model.comp_2382());
    }, buf -> {
        int count = buf.method_10816();
        if (count <= 0) return field_8037;
        class_1799 s = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(buf.method_10800(256))), count);
        int model = buf.method_10816();
        if (model >= 0) s.method_57379(class_9334.field_49637, new class_9280(model));
        return s;
    });

    private final class_1792 item;
    private final int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1935 item) { this(item, 1); }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    /**
     * The component patch is ignored, while Minecraft applies it to the new stack.
     */
    public class_1799(class_6880<class_1792> item, int count, class_9326 patch) { this(item.comp_349(), count); }

    public class_1799 method_7972() {
        class_1799 c = new class_1799(item, count);
        c.components.putAll(components);
        return c;
    }

    public boolean method_7960() { return item == null || count <= 0 || item.id.method_12832().equals("air"); }
    public class_1792 method_7909() { return item; }

    /** The item's name from its id: "cobblemon:oran_berry" reads "Oran Berry". */
    public class_2561 method_7964() {
        StringBuilder sb = new StringBuilder();
        for (String w : item.id.method_12832().split("_")) if (!w.isEmpty()) sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return class_2561.method_43470(sb.toString());
    }

    public <T> T method_57379(class_9331<? super T> type, T value) {
        @SuppressWarnings("unchecked") T old = (T) components.put(type, value);
        return old;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) { return (T) components.get(type); }

    @Override public String toString() { return method_7960() ? "empty" : count + " " + item.id; }
}
