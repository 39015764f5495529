package com.zenrerex.showdownhud;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_2588;

/**
 * Battle state derived from the translatable battle messages Cobblemon shows:
 * the turn number, weather, field and side conditions with their start turns,
 * and per-Pokémon volatiles keyed by the battle Pokémon's UUID.
 * State resets when a new battle starts or the battle ends.
 */
public final class BattleTracker {
    /**
     * Message keys outside this prefix are ignored, and only the remainder after it is matched in
     * handleKey.
     */
    private static final String PREFIX = "cobblemon.battle.";

    private BattleTracker() {}

    /** One turn-anchored active effect (weather, terrain, side condition, trick room). */
    public static final class Active {
        public final Effects.Def def;
        /** Turn the effect started (first turn = 1); -1 when unknown. */
        public int startTurn;
        public int layers = 1;

        Active(Effects.Def def, int startTurn) {
            this.def = def;
            this.startTurn = startTurn;
        }

        /** Turns left on the base timer, or -1. */
        public int turnsLeft() {
            if (def.baseTurns() <= 0 || startTurn < 0) {
                return -1;
            }
            // A start turn of 0 (before the first turn) counts as turn 1. Example: started on turn
            // 3, now turn 5, base 5 turns gives elapsed 2 and 3 left.
            int elapsed = Math.max(0, BattleTracker.turn - Math.max(startTurn, 1));
            // Floored at 1, so an effect that outlasts its timer still shows 1 rather than 0 or a
            // negative count.
            return Math.max(1, def.baseTurns() - elapsed);
        }

        /**
         * Same count as turnsLeft, measured against the extended duration; -1 when there is none
         * or the start is unknown.
         */
        public int extendedTurnsLeft() {
            if (def.extendedTurns() <= 0 || startTurn < 0) {
                return -1;
            }
            int elapsed = Math.max(0, BattleTracker.turn - Math.max(startTurn, 1));
            return Math.max(1, def.extendedTurns() - elapsed);
        }
    }

    /** One per-Pokémon volatile / status (a marker on that Pokémon). */
    public static final class Volatile {
        public final String id;
        public final Effects.Tone tone;
        /** Free-text detail (message argument such as a move, type or count), or null. */
        public String detail;

        Volatile(String id, Effects.Tone tone, String detail) {
            this.id = id;
            this.tone = tone;
            this.detail = detail;
        }
    }

    /**
     * Last turn number announced by a "turn" message; stays 0 until the first one arrives.
     */
    static int turn = 0;
    public static Active weather = null;
    public static final Map<String, Active> field = new LinkedHashMap<>();
    public static final Map<String, Active> allySide = new LinkedHashMap<>();
    public static final Map<String, Active> foeSide = new LinkedHashMap<>();

    /** Per-Pokémon volatiles, keyed by the battle Pokémon's UUID. Ordered: applied first → newest last. */
    private static final Map<UUID, Map<String, Volatile>> volatiles = new LinkedHashMap<>();

    private static UUID battleId = null;

    /** Raw message copies — used to re-wrap the resized battle log. */
    private static final List<class_2561> raw = new java.util.ArrayList<>();
    public static List<class_2561> rawMessages() {
        return new java.util.ArrayList<>(raw);
    }

    public static int turn() {
        return turn;
    }

    private static void reset(UUID newId) {
        battleId = newId;
        turn = 0;
        weather = null;
        field.clear();
        allySide.clear();
        foeSide.clear();
        volatiles.clear();
        raw.clear();
    }

    /** Keeps tracker state bound to the live battle; clears on a new battle or when
     *  Pokémon have left the field (faint / switch out). Returns the battle. */
    public static ClientBattle sync() {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null) {
            if (battleId != null) reset(null);
            return null;
        }
        // A null battleId never equals a live id, so the first sync of any battle also resets.
        if (!battle.getBattleId().equals(battleId)) reset(battle.getBattleId());
        // Prune volatiles of Pokémon no longer on either field (faint/switch) or whose
        // displayed HP has already reached zero.
        if (!volatiles.isEmpty()) {
            java.util.Set<UUID> live = new java.util.HashSet<>();
            for (var side : battle.getSides()) {
                for (var ap : side.getActiveClientBattlePokemon()) {
                    var bp = ap.getBattlePokemon();
                    if (bp != null && bp.getHpValue() > 0) live.add(bp.getUuid());
                }
            }
            volatiles.keySet().removeIf(uuid -> !live.contains(uuid));
        }
        return battle;
    }

    /** Volatiles on a specific (live) Pokémon UUID, applied-order. */
    public static List<Volatile> volatilesOf(UUID pokemonUuid) {
        Map<String, Volatile> m = volatiles.get(pokemonUuid);
        return m == null ? List.of() : new java.util.ArrayList<>(m.values());
    }

    /** Ingest newly shown battle messages. */
    public static void onMessages(List<? extends class_2561> lines) {
        // Syncing first makes messages from a new battle land in freshly reset state, not the
        // previous battle's.
        if (sync() == null) return;
        for (class_2561 line : lines) {
            try {
                // Each line is stored even if handling it later fails; this list is what the log
                // is rebuilt from.
                raw.add(line.method_27661());
            } catch (Throwable ignored) {}
            try {
                handle(line, 0);
            } catch (Throwable ignored) {
                // One malformed line must never block the rest.
            }
        }
    }

    private static void handle(class_2561 text, int depth) {
        // Only the first prefixed translatable found is handled. Its children are not searched
        // further.
        if (text.method_10851() instanceof class_2588 tc && tc.method_11022().startsWith(PREFIX)) {
            String key = tc.method_11022().substring(PREFIX.length());
            Object[] a = tc.method_11023();
            handleKey(key, a);
            return;
        }
        // Nested children are searched at most three levels deep.
        if (depth < 3) {
            for (class_2561 child : text.method_10855()) handle(child, depth + 1);
        }
    }

    private static void handleKey(String key, Object[] a) {
        if (key.equals("turn")) {
            int t = parseInt(argString(a, 0));
            // Unparseable or missing turn numbers come back as -1 and leave the current turn
            // unchanged.
            if (t >= 0) turn = t;
            return;
        }
        String[] segs = key.split("\\.");
        switch (segs[0]) {
            case "weather" -> {
                if (segs.length < 3) return;
                String weatherId = segs[1];
                switch (segs[2]) {
                    case "start" -> setWeather(weatherId, turn);
                    case "upkeep" -> {
                        // Upkeep for a weather not being tracked means it started unseen. It is
                        // recorded with an unknown start, so no countdown is shown.
                        if (weather == null || !weather.def.id().equals(weatherId)) {
                            setWeather(weatherId, -1);
                        }
                    }
                    case "end" -> {
                        // An end for a different weather than the current one is ignored.
                        if (weather == null || weather.def.id().equals(weatherId)) weather = null;
                    }
                    default -> {}
                }
            }
            case "fieldstart" -> {
                if (segs.length < 2) return;
                Effects.Def def = Effects.get(segs[1]);
                if (def == null) return;
                // Only one terrain can be active; a new terrain drops any other.
                if (def.kind() == Effects.Kind.TERRAIN) field.values().removeIf(w -> w.def.kind() == Effects.Kind.TERRAIN);
                // A second trick room start ends it instead of restarting it.
                if (def.id().equals("trickroom") && field.containsKey("trickroom")) {
                    field.remove("trickroom"); // toggles
                } else {
                    field.put(def.id(), new Active(def, turn));
                }
            }
            case "fieldend" -> {
                if (segs.length < 2) return;
                field.remove(segs[1]);
            }
            case "sidestart", "sideend" -> {
                if (segs.length < 3) return;
                // Any side other than "ally" is treated as the foe side.
                Map<String, Active> target = segs[1].equals("ally") ? allySide : foeSide;
                Effects.Def def = Effects.get(segs[2]);
                if (def == null) return;
                if (segs[0].equals("sideend")) {
                    target.remove(def.id());
                } else {
                    Active existing = target.get(def.id());
                    // Stacking conditions gain a layer, capped at maxLayers, and keep their
                    // original start turn. Other conditions are replaced with a fresh start.
                    if (existing != null && def.maxLayers() > 1) {
                        existing.layers = Math.min(def.maxLayers(), existing.layers + 1);
                    } else {
                        target.put(def.id(), new Active(def, turn));
                    }
                }
            }
            case "swapsideconditions" -> {
                Map<String, Active> tmp = new LinkedHashMap<>(allySide);
                allySide.clear(); allySide.putAll(foeSide);
                foeSide.clear(); foeSide.putAll(tmp);
            }

            // Per-Pokémon volatiles; the Pokémon is resolved from the message argument.
            case "start", "activate" -> {
                if (segs.length < 2) return;
                String effect = segs[1];
                // "activate" only counts for traps and confusion.
                if (segs[0].equals("activate") && !isTrap(effect)
                        && !effect.equals("confusion") && !effect.equals("trapped")) return;
                // "trapped" is stored as the partially trapped volatile.
                if (effect.equals("trapped")) effect = "partiallytrapped";
                Effects.Tone tone = Effects.volatileTone(effect);
                if (tone == null) return;
                // For "curse" the affected Pokémon is the second argument.
                int ref = effect.equals("curse") ? 1 : 0;
                UUID pokemon = resolvePokemon(a.length > ref ? a[ref] : null);
                if (pokemon == null) return;
                String detail = null;
                switch (effect) {
                    case "perish", "stockpile" -> detail = argString(a, 1);
                    case "disable", "typechange", "typeadd", "mimic" -> detail = argString(a, 1);
                    default -> {}
                }
                Map<String, Volatile> m = volatiles.computeIfAbsent(pokemon, u -> new LinkedHashMap<>());
                Volatile v = m.get(effect);
                if (v != null) { // re-applied: only update the detail
                    if (detail != null) v.detail = detail;
                } else {
                    // A full type change replaces any added type, so the stale typeadd marker is
                    // dropped.
                    if (effect.equals("typechange")) m.remove("typeadd");
                    m.put(effect, new Volatile(effect, tone, detail));
                }
            }
            case "end" -> {
                if (segs.length < 2) return;
                UUID pokemon = resolvePokemon(a.length > 0 ? a[0] : null);
                if (pokemon == null) return;
                Map<String, Volatile> m = volatiles.get(pokemon);
                if (m == null) return;
                String effect = segs[1];
                m.remove(effect);
                // Ending a specific trap move also clears the generic partiallytrapped entry,
                // since traps are stored under that id.
                if (isTrap(effect)) m.remove("partiallytrapped");
                // The perish0 end message also removes the perish counter.
                if (effect.equals("perish0")) m.remove("perish");
            }
            case "faint", "fainted" -> {
                UUID pokemon = resolvePokemon(a.length > 0 ? a[0] : null);
                // A fainted Pokémon loses all its volatiles at once.
                if (pokemon != null) volatiles.remove(pokemon);
            }
            default -> {}
        }
    }

    /** Partial-trapping moves. */
    private static boolean isTrap(String e) {
        return switch (e) {
            case "bind", "wrap", "firespin", "clamp", "whirlpool", "sandtomb",
                 "infestation", "magmastorm", "snaptrap", "thundercage" -> true;
            default -> false;
        };
    }

    private static void setWeather(String id, int startTurn) {
        Effects.Def def = Effects.get(id);
        // An unknown weather id clears the weather rather than keeping a stale one.
        if (def == null) { weather = null; return; }
        weather = new Active(def, startTurn);
    }

    /** Argument i as plain text, or null when absent. */
    static String argString(Object[] a, int i) {
        if (a == null || i >= a.length || a[i] == null) return null;
        Object o = a[i];
        if (o instanceof class_2561 c) return c.getString();
        return String.valueOf(o);
    }

    private static int parseInt(String s) {
        if (s == null) return -1;
        // Surrounding whitespace is tolerated; null or non-numeric text gives -1.
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return -1; }
    }

    /** Resolve a Pokémon reference to its battle UUID. Accepts plain text or an
     *  owned_pokemon translatable carrying the owner name for disambiguation.
     *  A same-named Pokémon of another owner is the fallback; null when no
     *  matching Pokémon is on the field. */
    private static UUID resolvePokemon(Object ref) {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null || ref == null) return null;
        String species;
        String actor = null;
        if (ref instanceof class_2561 c) {
            if (c.method_10851() instanceof class_2588 tc
                    && tc.method_11022().equals("cobblemon.battle.owned_pokemon")) {
                actor = argString(tc.method_11023(), 0);
                species = argString(tc.method_11023(), 1);
            } else {
                species = c.getString();
            }
        } else {
            species = String.valueOf(ref);
        }
        if (species == null) return null;
        UUID fallback = null;
        for (var side : battle.getSides()) {
            for (var ap : side.getActiveClientBattlePokemon()) {
                var bp = ap.getBattlePokemon();
                // Matching is by shown display name, so two active Pokémon with the same name are
                // told apart only by owner.
                if (bp == null || !bp.getDisplayName().getString().equals(species)) continue;
                if (actor != null && !ap.getActor().getDisplayName().getString().equals(actor)) {
                    // Only the first such name match is kept, and it is used only when no owner
                    // match is found.
                    if (fallback == null) fallback = bp.getUuid(); // first same-named of another owner
                    continue;
                }
                return bp.getUuid();
            }
        }
        return fallback;
    }
}
