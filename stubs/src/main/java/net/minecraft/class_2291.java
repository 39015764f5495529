/* Stand-in for Minecraft's item parser (intermediary class_2291): reads the item id before any [components]; the stand-in keeps no components. */
package net.minecraft;

import com.mojang.brigadier.StringReader;

public class class_2291 {
    public class_2291(Object registries) {}

    public class_7215 method_9789(StringReader reader) {
        String s = reader.getString().substring(reader.getCursor());
        int b = s.indexOf('[');
        String id = (b < 0 ? s : s.substring(0, b)).trim();
        reader.setCursor(reader.getString().length());
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(id));
        return new class_7215(class_6880.method_40223(item), class_9326.field_49588);
    }

    public record class_7215(class_6880<class_1792> comp_628, class_9326 comp_2439) {}
}
