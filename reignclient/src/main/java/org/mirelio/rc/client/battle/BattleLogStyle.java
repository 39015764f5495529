package org.mirelio.rc.client.battle;

import java.lang.reflect.Method;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_7417;

/**
 * Styles individual battle-log lines by the Cobblemon translation key of each
 * message rather than by its localised text.
 */
public final class BattleLogStyle {
    public static final int STAT = 0xA66BFF;   // stat changes
    public static final int FIELD = 0x46E0A8;  // weather, field and side effects
    public static final int DAMAGE = 0x4EA2FF;
    public static final int HEAL = 0x6BE36B;
    public static final int FAINT = 0xFF6A5A;
    public static final int GOOD = 0xFFD24A;   // crits, effectiveness, misses, hit counts
    public static final int LINE = 0x7A7A80;   // the rule either side of a turn heading

    // names on the player's side and on the opposing side
    public static final int ALLY = 0x7FD0FF;
    public static final int FOE = 0xFFA0A0;
    public static final int DAMAGE_DEALT = 0x80808A;

    /**
     * Used only to measure widths in turnLine.
     */
    private static final class_2960 FONT = class_2960.method_60654("uniform");

    private static String key(class_2561 line) {
        try {
            return line.method_10851() instanceof class_2588 t ? t.method_11022() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Colour for a cobblemon.battle.* key, or -1 for none. */
    private static int colour(String key) {
        // Only the segment after the prefix, up to the next dot, decides the colour. For example
        // "cobblemon.battle.boost.slight" is treated as "boost".
        if (!key.startsWith("cobblemon.battle.")) return -1;
        String sub = key.substring("cobblemon.battle.".length());
        String root = sub.contains(".") ? sub.substring(0, sub.indexOf('.')) : sub;
        return switch (root) {
            case "boost", "unboost", "setboost", "swapboost", "clearboost",
                 "clearallboost", "invertboost", "copyboost",
                 "clearallnegativeboost", "clearnegativeboost" -> STAT;

            case "weather", "fieldstart", "fieldend", "fieldactivate",
                 "sidestart", "sideend" -> FIELD;

            case "damage" -> DAMAGE;
            case "heal" -> HEAL;
            case "fainted" -> FAINT;

            case "crit", "crit_spread", "superEffective", "resisted",
                 "immune", "missed", "hit_count", "hit_count_singular" -> GOOD;

            default -> -1;
        };
    }

    /** Copies a battle-log line, coloured by its translation key. */
    public static class_5250 style(class_2561 line) {
        class_5250 copy = line.method_27661();
        try {
            String k = key(line);
            if (k == null) return copy;

            // Turn lines are rebuilt entirely and skip name colouring.
            if (k.equals("cobblemon.battle.turn")) return turnLine(line);

            // damage_dealt lines are greyed as a whole
            if (k.equals("cobblemon.battle.damage_dealt")) {
                // The whole line takes this colour, and its arguments are not searched for names.
                return copy.method_27694(s -> s.method_36139(DAMAGE_DEALT));
            }

            int col = colour(k);
            class_2583 base = line.method_10866();
            // recolour player and pokemon names among the arguments
            class_5250 named = k.startsWith("cobblemon.battle.") ? withNames(line, k) : copy;
            if (col < 0) return named;
            // A colour already on the line's own style wins over the key's colour, though names
            // inside it are still recoloured.
            if (base != null && base.method_10973() != null) return named; // line is already coloured
            return named.method_27694(s -> s.method_36139(col));
        } catch (Throwable t) {
            return copy;
        }
    }

    /** Rebuild a translatable line with our name renderer applied to each arg. */
    private static class_5250 withNames(class_2561 line, String key) {
        Object[] args = ((class_2588) line.method_10851()).method_11023();
        if (args == null || args.length == 0) return line.method_27661();
        Object[] named = new Object[args.length];
        boolean changed = false;
        for (int i = 0; i < args.length; i++) {
            named[i] = name(args[i]);
            // This is a reference comparison. name() returns the very same object when nothing
            // matched.
            changed |= named[i] != args[i];
        }
        // When nothing matched, the line is copied as is rather than rebuilt.
        if (!changed) return line.method_27661();
        class_5250 rebuilt = class_2561.method_43469(key, named);
        class_2583 base = line.method_10866();
        return base == null ? rebuilt : rebuilt.method_10862(base);
    }

    /** Colours an argument that names something in the battle: allies in
     *  {@link #ALLY}, opponents in {@link #FOE}. Anything unmatched is
     *  returned unchanged. */
    private static Object name(Object arg) {
        try {
            if (arg instanceof class_2561 comp) {
                class_7417 contents = comp.method_10851();
                if (contents instanceof class_2588 t
                        && "cobblemon.battle.owned_pokemon".equals(t.method_11022())) {
                    Object[] a = t.method_11023();
                    String user = a != null && a.length > 0 ? plain(a[0]) : "";
                    String pokemon = a != null && a.length > 1 ? plain(a[1]) : "";
                    // the owner decides the side; the pokemon's name is the fallback
                    Boolean side = BattleSides.ally(user);
                    if (side == null) side = BattleSides.ally(pokemon);
                    if (side == null) return arg;
                    int c = side ? BattleLogStyle.ALLY : BattleLogStyle.FOE;
                    // The owner and pokemon are rebuilt as plain strings under one colour for the
                    // whole phrase.
                    return class_2561.method_43469("cobblemon.battle.owned_pokemon", user, pokemon)
                            .method_10862(class_2583.field_24360.method_36139(c));
                }
                // nested translatables: rename their arguments too
                if (contents instanceof class_2588 t
                        && t.method_11023() != null && t.method_11023().length > 0) {
                    // Recursion goes as deep as the argument nesting. Any colour this wrapper
                    // carries is kept through the style copy in withNames.
                    return withNames(comp, t.method_11022());
                }
                // components that already carry a colour are left alone
                if (comp.method_10866() != null && comp.method_10866().method_10973() != null) return arg;
                String face = comp.getString();
                Boolean side = BattleSides.ally(face);
                // For a face of the form "X's Y" that has no direct match, only X is looked up.
                if (side == null && face.contains("'s ")) {
                    // possessive forms: match the part before "'s "
                    Boolean poss = BattleSides.ally(face.substring(0, face.indexOf("'s ")));
                    // A possessive match is rebuilt as plain text in a single colour. The
                    // component's own style and children are dropped.
                    if (poss != null) return class_2561.method_43470(face)
                            .method_10862(class_2583.field_24360.method_36139(poss ? BattleLogStyle.ALLY : BattleLogStyle.FOE));
                }
                return side == null ? arg
                        : comp.method_27661().method_27694(s -> s.method_36139(side ? BattleLogStyle.ALLY : BattleLogStyle.FOE));
            }
            if (arg instanceof String s) {
                Boolean side = BattleSides.ally(s);
                return side == null ? arg
                     : class_2561.method_43470(s)
                        .method_10862(class_2583.field_24360.method_36139(side ? BattleLogStyle.ALLY : BattleLogStyle.FOE));
            }
            return arg;
        } catch (Throwable t) {
            return arg;
        }
    }

    private static String plain(Object o) {
        return o instanceof class_2561 c ? c.getString() : String.valueOf(o);
    }

    private static class_5250 turnLine(class_2561 line) {
        Object[] args = ((class_2588) line.method_10851()).method_11023();
        String n = args != null && args.length > 0
                ? String.valueOf(args[0] instanceof class_2561 c ? c.getString() : args[0]) : "?";
        class_5250 text = class_2561.method_43470("  "
                + (language().startsWith("fr") ? "Tour" : "Turn") + " " + n + "  ")
                .method_10862(class_2583.field_24360.method_36139(0xFFFFFF).method_36140(false));

        // centre the heading within ChatLayout's wrap width
        int chat = wrapWidth();
        int space = 4;
        int textWidth = 40;
        try {
            var fr = class_310.method_1551().field_1772;
            // The space width is kept at least 1, so the division below never divides by zero.
            space = Math.max(1, fr.method_27525(class_2561.method_43470(" ")
                    .method_10862(class_2583.field_24360.method_27704(FONT).method_10982(true))));
            textWidth = fr.method_27525(text.method_27661()
                    .method_10862(class_2583.field_24360.method_27704(FONT).method_10982(true)));
        } catch (Throwable ignored) {}
        // With chat 146, text 40 and space 4, (146-40)/2 = 53, 53/4 = 13, and 13-2 = 11 spaces on
        // each side. Integer division applies, and the gap is never fewer than 2 spaces.
        int gap = Math.max(2, (chat - textWidth) / 2 / space - 2);
        // struck-through spaces draw a rule on each side of the heading
        class_2583 rule = class_2583.field_24360.method_36139(LINE).method_36140(true);
        return class_2561.method_43470("")
                .method_10852(class_2561.method_43470(" ".repeat(gap)).method_10862(rule))
                .method_10852(text)
                .method_10852(class_2561.method_43470(" ".repeat(gap)).method_10862(rule));
    }

    private static String language() {
        try {
            String code = class_310.method_1551().field_1690.field_1883;
            return code == null ? "" : code.toLowerCase(Locale.ROOT);
        } catch (Throwable t) {
            return "";
        }
    }

    /** Cached lookup of ShowdownHUD's ChatLayout.wrapWidth(). */
    private static Method wrapWidth;

    private static int wrapWidth() {
        try {
            // If the lookup fails, the field stays null, so the lookup is retried on every call.
            if (wrapWidth == null) {
                wrapWidth = Class.forName("com.zenrerex.showdownhud.ChatLayout").getMethod("wrapWidth");
            }
            return (int) wrapWidth.invoke(null);
        } catch (Throwable t) {
            // Fallback width when ShowdownHUD or its method cannot be reached.
            return 146;
        }
    }

    private BattleLogStyle() {}
}
