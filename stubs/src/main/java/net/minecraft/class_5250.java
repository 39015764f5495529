/* Stand-in for Minecraft's mutable text component (intermediary class_5250). Translatable keys resolve through the host's language table. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5250 implements class_2561 {
    final String literal;
    final String key;
    final Object[] args;
    class_2583 style = class_2583.field_24360;
    final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal, String key, Object[] args) { this.literal = literal; this.key = key; this.args = args; }

    /** This part's own content, without siblings: the literal, or the translation's pieces with the arguments (%s, %n$s) in place. */
    public List<Object> pieces() {
        if (literal != null) return List.of(literal);
        String pattern = host.Lang.get(key);
        List<Object> out = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("%(?:(\\d+)\\$)?s|%%").matcher(pattern);
        int last = 0, next = 0;
        while (m.find()) {
            out.add(pattern.substring(last, m.start()));
            int i = m.group().equals("%%") ? -1 : m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            out.add(i < 0 ? "%" : i < args.length ? args[i] : "");
            last = m.end();
        }
        out.add(pattern.substring(last));
        return out;
    }

    /** This part's own text, without siblings. */
    public String ownText() {
        StringBuilder sb = new StringBuilder();
        for (Object p : pieces()) sb.append(p instanceof class_2561 c ? c.getString() : String.valueOf(p));
        return sb.toString();
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(ownText());
        for (class_2561 s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override public <T> java.util.Optional<T> method_27658(class_5348.class_5245<T> visitor, class_2583 parent) {
        class_2583 s = merged(parent);
        java.util.Optional<T> r = visitor.accept(s, ownText());
        if (r.isPresent()) return r;
        for (class_2561 c : siblings) {
            r = c.method_27658(visitor, s);
            if (r.isPresent()) return r;
        }
        return java.util.Optional.empty();
    }

    /** This part's style over its parent's: what it leaves unset comes from the parent. */
    private class_2583 merged(class_2583 parent) {
        class_2583 s = parent;
        if (style.color != null) s = s.method_36139(style.color);
        // A false flag cannot clear the parent's; Minecraft's style keeps unset apart from false,
        // so an explicit false wins there.
        if (style.bold) s = s.method_10982(true);
        if (style.italic) s = s.method_10978(true);
        if (style.underlined) s = s.method_30938(true);
        if (style.strikethrough) s = s.method_36140(true);
        if (style.obfuscated) s = s.method_36141(true);
        return s;
    }

    /**
     * For a literal this returns contents with no text, unlike Minecraft, whose literal contents
     * hold the string.
     */
    @Override public class_7417 method_10851() { return key != null ? new class_2588(key, args) : new class_7417() {}; }
    @Override public class_2583 method_10866() { return style; }
    @Override public List<class_2561> method_10855() { return siblings; }


    @Override public class_5250 method_27661() {
        class_5250 c = new class_5250(literal, key, args);
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    public class_5250 method_10852(class_2561 sibling) { siblings.add(sibling); return this; }
    public class_5250 method_10862(class_2583 style) { this.style = style; return this; }
    public class_5250 method_27694(java.util.function.UnaryOperator<class_2583> op) { this.style = op.apply(style); return this; }

    @Override public String toString() { return getString(); }
}
