package org.mirelio.rc.client.battle;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Tells which side of the current battle a name belongs to, from Cobblemon's
 * own client battle state.
 */
public final class BattleSides {
    /**
     * The current client battle, looked up reflectively so this class loads
     * without Cobblemon's client classes; null when there is none.
     */
    static Object battle() {
        // Any failure, including Cobblemon's client classes being absent, yields null.
        try {
            Class<?> client = Class.forName("com.cobblemon.mod.common.client.CobblemonClient");
            Object instance = client.getField("INSTANCE").get(null);
            return client.getMethod("getBattle").invoke(instance);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Object call(Object obj, String name) throws ReflectiveOperationException {
        return obj.getClass().getMethod(name).invoke(obj);
    }

    private static String text(Object o) {
        return o instanceof class_2561 c ? c.getString() : o == null ? "" : String.valueOf(o);
    }

    /** Whether the local player is one of the side's actors. */
    static boolean mine(Object side) throws ReflectiveOperationException {
        class_310 mc = class_310.method_1551();
        // With no local player, me stays null and no side counts as mine.
        UUID me = mc.field_1724 == null ? null : mc.field_1724.method_5667();
        for (Object actor : ((List<?>) call(side, "getActors"))) {
            if (me != null && me.equals(call(actor, "getUuid")))
                return true;
        }
        return false;
    }

    /**
     * Which side a name belongs to, by matching it against the displayed names
     * of the battle's actors and their pokemon.
     *
     * @return {@code true} for ours, {@code false} for the opponent's,
     *         {@code null} when there is no battle or no match
     */
    public static Boolean ally(String name) {
        // Blank names never match, so an empty display name can't pick a side.
        if (name == null || name.isBlank()) return null;
        Object battle = battle();
        if (battle == null) return null;
        try {
            // The first match wins. Actor names are checked, then active pokemon, then the actor's
            // pokemon list. A name present on both sides resolves to whichever side comes first.
            for (Object side : (Object[]) call(battle, "getSides")) {
                boolean mine = mine(side);
                for (Object actor : (List<?>) call(side, "getActors")) {
                    if (name.equals(text(call(actor, "getDisplayName")))) return mine;
                    for (Object poke : (List<?>) call(actor, "getActivePokemon")) {
                        Object bp = call(poke, "getBattlePokemon");
                        if (bp != null && name.equals(text(call(bp, "getDisplayName")))) return mine;
                    }
                    // benched pokemon too
                    for (Object pp : (List<?>) call(actor, "getPokemon")) {
                        // This lookup is by exact signature with a boolean argument, which call()
                        // cannot handle.
                        if (name.equals(text(pp.getClass().getMethod("getDisplayName", boolean.class)
                                .invoke(pp, false)))) return mine;
                    }
                }
            }
            return null;
        } catch (Throwable t) {
            // A reflection failure partway through the scan gives null, not a partial answer.
            return null;
        }
    }

    private BattleSides() {}
}
