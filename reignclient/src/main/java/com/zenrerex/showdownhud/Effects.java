/*
 * Holds two fixed lookup tables that are filled once in static initializers: effect definitions
 * keyed by id, and chip tones for volatile statuses keyed by id. Callers read them through get and
 * volatileTone, and both return null for any id that was never registered, so a null result is how
 * an unknown effect or status shows up. Def builds the translation keys for an effect's name and
 * description from its id alone.
 */
package com.zenrerex.showdownhud;

import java.util.HashMap;
import java.util.Map;

/** Static definitions for the field effects the HUD tracks. */
public final class Effects {
    private Effects() {
    }

    /**
     * HudRenderer treats WEATHER differently from the other kinds when an effect has no set
     * duration, labelling it primal instead of permanent.
     */
    public enum Kind {WEATHER, TERRAIN, FIELD, SIDE}

    /**
     * Per-effect data. {@code baseTurns} is the normal turn count (0 = no set duration);
     * {@code extendedTurns} is the count when extended (0 = not extendable).
     */
    public record Def(String id, Kind kind, String icon, int baseTurns, int extendedTurns, int maxLayers) {
        /**
         * nameKey and descKey share one prefix. For example, id "spikes" gives
         * showdownhud.effect.spikes and showdownhud.effect.spikes.desc.
         */
        public String nameKey() {
            return "showdownhud.effect." + id;
        }

        public String descKey() {
            return "showdownhud.effect." + id + ".desc";
        }
    }

    /**
     * Written only by add during class initialization and only read afterward, through get.
     */
    private static final Map<String, Def> DEFS = new HashMap<>();

    static {
        // weather
        add("sunnyday", Kind.WEATHER, "sunnyday", 5, 8, 1);
        add("raindance", Kind.WEATHER, "raindance", 5, 8, 1);
        add("sandstorm", Kind.WEATHER, "sandstorm", 5, 8, 1);
        add("hail", Kind.WEATHER, "hail", 5, 8, 1);
        add("snow", Kind.WEATHER, "snow", 5, 8, 1);
        // An id and its icon name need not match: snowscape is its own key but reuses the snow
        // icon, and gmaxsteelsurge below uses the sharpsteel icon.
        add("snowscape", Kind.WEATHER, "snow", 5, 8, 1);
        // A baseTurns of 0 puts these in the HUD tooltip branch that reports a primal duration,
        // because their kind is WEATHER.
        add("desolateland", Kind.WEATHER, "desolateland", 0, 0, 1);
        add("primordialsea", Kind.WEATHER, "primordialsea", 0, 0, 1);
        add("deltastream", Kind.WEATHER, "deltastream", 0, 0, 1);
        // terrain
        add("electricterrain", Kind.TERRAIN, "electricterrain", 5, 8, 1);
        add("grassyterrain", Kind.TERRAIN, "grassyterrain", 5, 8, 1);
        add("mistyterrain", Kind.TERRAIN, "mistyterrain", 5, 8, 1);
        add("psychicterrain", Kind.TERRAIN, "psychicterrain", 5, 8, 1);
        // global field
        add("trickroom", Kind.FIELD, "trickroom", 5, 0, 1);
        add("magicroom", Kind.FIELD, "magicroom", 5, 0, 1);
        add("wonderroom", Kind.FIELD, "wonderroom", 5, 0, 1);
        add("gravity", Kind.FIELD, "gravity", 5, 0, 1);
        add("mudsport", Kind.FIELD, "mudsport", 5, 0, 1);
        add("watersport", Kind.FIELD, "watersport", 5, 0, 1);
        // side-specific
        add("stealthrock", Kind.SIDE, "stealthrock", 0, 0, 1);
        // A maxLayers above 1 (3 here, 2 for toxicspikes) makes the HUD tooltip add a line showing
        // current layers out of this maximum.
        add("spikes", Kind.SIDE, "spikes", 0, 0, 3);
        add("toxicspikes", Kind.SIDE, "toxicspikes", 0, 0, 2);
        add("stickyweb", Kind.SIDE, "stickyweb", 0, 0, 1);
        add("reflect", Kind.SIDE, "reflect", 5, 8, 1);
        add("lightscreen", Kind.SIDE, "lightscreen", 5, 8, 1);
        add("auroraveil", Kind.SIDE, "auroraveil", 5, 8, 1);
        add("tailwind", Kind.SIDE, "tailwind", 4, 0, 1);
        add("safeguard", Kind.SIDE, "safeguard", 5, 0, 1);
        add("mist", Kind.SIDE, "mist", 5, 0, 1);
        add("luckychant", Kind.SIDE, "luckychant", 5, 0, 1);
        add("gmaxsteelsurge", Kind.SIDE, "sharpsteel", 0, 0, 1);
        // pledge combinations
        add("firepledge", Kind.SIDE, "firepledge", 4, 0, 1);
        add("grasspledge", Kind.SIDE, "grasspledge", 4, 0, 1);
        add("waterpledge", Kind.SIDE, "waterpledge", 4, 0, 1);
    }

    private static void add(String id, Kind kind, String icon, int turns, int extended, int layers) {
        // Registering an id a second time would replace the earlier Def, because put overwrites
        // the existing entry.
        DEFS.put(id, new Def(id, kind, icon, turns, extended, layers));
    }

    public static Def get(String id) {
        return DEFS.get(id);
    }

    /** Chip colors: green helps, red hurts. */
    public enum Tone {
        /**
         * Each constant pairs a background color with a text color, both stored as 32-bit ints.
         */
        GOOD(0xFF2E6B3A, 0xFF7FD68F),
        BAD(0xFF7A2A2A, 0xFFFF9A8A),
        NEUTRAL(0xFF44465A, 0xFFC8CCE6);

        public final int background;
        public final int text;

        Tone(int background, int text) {
            this.background = background;
            this.text = text;
        }
    }

    /** Tone for the volatile statuses worth showing on a chip; null means skip it. */
    private static final Map<String, Tone> VOLATILES = new HashMap<>();

    static {
        // Each loop tags one group of ids with a single tone. An id listed in two groups keeps the
        // tone of the later loop, because put overwrites.
        for (String id : new String[]{
                "confusion", "attract", "leechseed", "curse", "nightmare", "taunt", "encore",
                "torment", "disable", "embargo", "healblock", "yawn", "perish", "saltcure",
                "syrupbomb", "tarshot", "octolock", "noretreat", "smackdown", "telekinesis",
                "bind", "wrap", "firespin", "clamp", "whirlpool", "sandtomb", "infestation",
                "magmastorm", "snaptrap", "thundercage", "partiallytrapped", "imprison",
                "foresight", "miracleeye", "uproar"
        }) {
            VOLATILES.put(id, Tone.BAD);
        }
        for (String id : new String[]{
                "substitute", "aquaring", "ingrain", "magnetrise", "charge", "flashfire",
                "laserfocus", "stockpile", "autotomize", "dynamax", "gmax", "protosynthesis",
                "quarkdrive", "shedtail"
        }) {
            VOLATILES.put(id, Tone.GOOD);
        }
        for (String id : new String[]{
                "typechange", "typeadd", "powertrick", "powershift", "bide", "futuresight",
                "doomdesire", "mimic"
        }) {
            VOLATILES.put(id, Tone.NEUTRAL);
        }
    }

    /**
     * Returns null for any status that is in none of the three lists, which by the map's rule
     * means that status is skipped.
     */
    public static Tone volatileTone(String id) {
        return VOLATILES.get(id);
    }
}
