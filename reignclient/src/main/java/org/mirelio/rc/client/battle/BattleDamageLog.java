package org.mirelio.rc.client.battle;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5250;

/**
 * Adds a damage or healing line to the battle log when a pokemon's HP changes.
 *
 * <p>Reflective throughout, since ShowdownHUD and Cobblemon's client battle
 * classes may be absent. Every failure is swallowed.
 */
public final class BattleDamageLog {
    /** Reflective {@code obj.name(args...)}, matched by name and argument count. */
    private static Object call(Object obj, String name, Object... args) throws ReflectiveOperationException {
        // Only the name and argument count are compared, so among overloads of equal arity the
        // first one returned by getMethods is invoked.
        for (Method m : obj.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) return m.invoke(obj, args);
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Logs the HP change about to be applied to the pokemon at {@code pnx}.
     *
     * @param hp the new HP value
     */
    public static void beforeHealthChange(String pnx, float hp) {
        try {
            Object battle = BattleSides.battle();
            if (battle == null || pnx == null) return;

            // component2 takes the second component of the PNX lookup result.
            Object pokemon = call(call(battle, "getPokemonFromPNX", pnx), "component2");
            Object bp = pokemon == null ? null : call(pokemon, "getBattlePokemon");
            if (bp == null) return;

            // flat HP values are converted to percent of max HP
            float current = (float) call(bp, "getHpValue");
            boolean flat = (boolean) call(bp, "isHpFlat");
            float max = (float) call(bp, "getMaxHp");
            // Flat HP with max 200 gives 0.5 per point, so going from 150 to 110 logs 20%. Other
            // values are scaled by 100, so 0.75 to 0.5 gives 25%. A max of 0 gives 0 and logs
            // nothing.
            float perPercent = flat ? (max > 0 ? 100f / max : 0f) : 100f;

            // A positive value is damage and a negative one is healing. A change that rounds to 0%
            // adds no line.
            int lost = Math.round((current - hp) * perPercent);
            if (lost == 0 || perPercent == 0) return;

            String name = ((class_2561) call(bp, "getDisplayName")).method_27661().getString();

            class_5250 line;
            if (lost > 0) {
                // The shown percentage is capped at 100, in both branches.
                line = class_2561.method_43469("cobblemon.battle.damage_dealt", name, Math.min(100, lost) + "%");
            } else {
                // HP was regained
                boolean fr = language().startsWith("fr");
                line = class_2561.method_43470(fr
                        ? name + " récupère " + Math.min(100, -lost) + " % de ses PV !"
                        : name + " regained " + Math.min(100, -lost) + "% of its HP!")
                        .method_10862(class_2583.field_24360.method_36139(BattleLogStyle.HEAL));
            }
            // Any failure here, including ShowdownHUD or Cobblemon being absent, ends in the outer
            // catch.
            add(battle, line);
        } catch (Throwable ignored) {}
    }

    private static void add(Object battle, class_5250 line) throws ReflectiveOperationException {
        // The line goes to ShowdownHUD's tracker first, then its wrapped form is appended to the
        // battle's message list.
        Class<?> tracker = Class.forName("com.zenrerex.showdownhud.BattleTracker");
        tracker.getMethod("onMessages", List.class).invoke(null, List.of(line));

        Class<?> chat = Class.forName("com.zenrerex.showdownhud.ChatLayout");
        List<?> wrapped = (List<?>) chat.getMethod("wrap", class_2561.class).invoke(null, line);
        Object messages = call(battle, "getMessages");
        call(messages, "add", wrapped);
    }

    private static String language() {
        try {
            String code = class_310.method_1551().field_1690.field_1883;
            // An unset language gives an empty string, so the "fr" checks fall through to English.
            return code == null ? "" : code.toLowerCase(Locale.ROOT);
        } catch (Throwable t) {
            return "";
        }
    }

    private BattleDamageLog() {}
}
