package org.mirelio.rc.client.arc;

import java.util.Locale;

import net.minecraft.class_2960;
import net.minecraft.class_332;

/** Map a known ReignArc phone app to a thematic colour + a {@link Mk} icon. */
public final class Apps {

    /** The REIGN pack art: a 240×24 atlas of 24 px cells, in the order given by {@link #RI}. */
    public static final class_2960 REIGN = class_2960.method_60655("reignarc", "textures/gui/reign_icons.png");
    /** Cobblemon interact-wheel trade icon, used for the GTS/Trade tile. */
    public static final class_2960 TRADE = class_2960.method_60655("cobblemon",
            "textures/gui/interact/interact_wheel_icon_trade.png");
    /** A 64×32 sheet: Wonder Trade is the left half, battle the right half. */
    public static final class_2960 MORE = class_2960.method_60655("reignarc", "textures/gui/app_icons.png");

    /** The REIGN app names in the exact order of the atlas cells (index = sheet column = icon index). */
    private static final String[] RI = {
            "arcphone", "bank", "poke_radar", "trainer_card", "wardrobe", "world_map",
            "store", "discord", "tp_point" };

    private Apps() {}

    /** The icon kind for an app, by keyword in its name + event text; empty when nothing matches. */
    public static String kind(String name, String evt) {
        // A null name or event counts as empty. Locale.ROOT keeps lowercasing the same whatever
        // the user's locale is.
        String t = ((name == null ? "" : name) + " " + (evt == null ? "" : evt)).toLowerCase(Locale.ROOT);
        // Checks run in this order and the first match wins, so a name matching two keywords gets
        // the earlier kind. For example, "Trade Pass" gives "bp", not "gts". Matching is by
        // substring, so a keyword also matches inside longer words.
        if (t.contains("trainer") || t.contains("card"))                        return "trainer";
        if (t.contains("pass"))                                                 return "bp";
        if (t.contains("gts") || t.contains("trade"))                           return "gts";
        if (t.contains("cosmetic") || t.contains("wardrobe"))                   return "cosmetics";
        if (t.contains("builder"))                                              return "builder";
        if (t.contains("leader") || t.contains("rank") || t.contains("top"))    return "leaderboard";
        if (t.contains("bank") || t.contains("money"))                          return "bank";
        if (t.contains("radar"))                                                return "radar";
        if (t.contains("mega"))                                                 return "mega";
        if (t.contains("store") || t.contains("shop") || t.contains("boutique")) return "store";
        if (t.contains("discord"))                                              return "discord";
        if (t.contains("friend"))                                               return "friends";
        if (t.contains("map") || t.contains("monde") || t.contains("world"))    return "map";
        return "";
    }

    /** Thematic tile colour for an app —
     *  or, for an unknown one, a colour from the palette picked by {@code hint}. */
    public static int color(String kind, int hint) {
        return switch (kind) {
            case "map"         -> 0xFF3E9B4C;
            case "trainer"     -> 0xFF2B3D57;
            case "bp"          -> 0xFFE6A21C;
            case "gts"         -> 0xFF3B78C4;
            case "cosmetics"   -> 0xFFC9548E;
            case "builder"     -> 0xFF7457C2;
            case "leaderboard" -> 0xFFE0801A;
            case "bank"        -> 0xFF25897E;
            case "radar"       -> 0xFFC8443E;
            case "mega"        -> 0xFF3B5378;
            case "store"       -> 0xFF8A6A2E;
            case "discord"     -> 0xFF4A55B8;
            case "friends"     -> 0xFFE0607F;
            case "settings"    -> 0xFF5B6B82;
            default -> {
                int[] p = {0xFF3B78C4, 0xFF3E9B4C, 0xFF7457C2, 0xFFE0801A, 0xFF25897E, 0xFFC9548E};
                // floorMod keeps the index in 0..5 even for a negative hint. For example, a hint
                // of -1 picks index 5, and a hint of 7 picks index 1.
                yield p[Math.floorMod(hint, p.length)];
            }
        };
    }

    /** Draw {@code name}'s REIGN pack icon centred at ({@code cx},{@code cy}) at {@code size} px —
     *  the {@code reign_icons.png} atlas is a continuous 24-px grid, one icon per cell, so the icon is
     *  just that cell, scaled. Draws nothing for an unknown name. */
    private static void ri(class_332 g, String name, float cx, float cy, float size) {
        // Cell i starts at u = i * 24. For example, "tp_point" (i = 8) reads u 192..216 of the 240
        // px sheet. A new name must go at its own column position in RI.
        for (int i = 0; i < RI.length; i++)
            if (RI[i].equals(name))
                Mk.tex(g, REIGN, cx - size / 2f, cy - size / 2f, size, size, i * 24, 0, 24, 24, 240, 24);
    }

    /** Draw the icon for app {@code kind}, centred at ({@code cx},{@code cy}) on a tile of {@code size} px.
     *  Returns false for an unknown kind. */
    public static boolean icon(class_332 g, String kind, float cx, float cy, float size) {
        // Sizes below scale with the tile. A 108 px tile gives unit 2, so REIGN icons draw at 96
        // px and item icons at 64 px, centred by offsetting half their size.
        float unit = size / 54f; // the art below was authored for a 54 px tile
        switch (kind) {
            case "map"        -> ri(g, "world_map",  cx, cy, 38f * unit);
            case "trainer"    -> ri(g, "trainer_card", cx, cy, 48f * unit);
            case "bp"         -> Mk.item(g, "cobblemon:exp_candy_xl", cx - 16f * unit, cy - 16f * unit, 32f * unit);
            case "gts"        -> Mk.tex(g, TRADE, cx - 16f * unit, cy - 16f * unit, 32f * unit, 32f * unit, 0, 0, 32, 32, 32, 32);
            case "raid" , "raids", "stars" -> Mk.icon(g, "raid", cx - 13f * unit, cy - 13f * unit, 26f * unit, 0xFFFFFFFF);
            // u = 0 is the left half of the 64 px sheet (Wonder Trade). Battle reads u = 32, the
            // right half.
            case "wondertrade", "wonder_trade" -> Mk.tex(g, MORE, cx - 16f * unit, cy - 16f * unit, 32f * unit, 32f * unit, 0, 0, 32, 32, 64, 32);
            case "battle" -> Mk.tex(g, MORE, cx - 16f * unit, cy - 16f * unit, 32f * unit, 32f * unit, 32, 0, 32, 32, 64, 32);
            case "cosmetics"  -> ri(g, "wardrobe", cx, cy, 48f * unit);
            case "builder"    -> Mk.item(g, "cobblemon:ability_capsule", cx - 16f * unit, cy - 16f * unit, 32f * unit);
            case "leaderboard" -> Mk.icon(g, "trend", cx - 13f * unit, cy - 13f * unit, 26f * unit, 0xFFFFFFFF);
            case "bank"       -> ri(g, "bank", cx, cy, 48f * unit);
            case "radar"      -> ri(g, "poke_radar", cx, cy, 48f * unit);
            case "mega"       -> Mk.item(g, "cobblemon:dragon_gem", cx - 16f * unit, cy - 16f * unit, 32f * unit);
            case "store"      -> ri(g, "store", cx, cy, 48f * unit);
            case "discord"    -> ri(g, "discord", cx, cy, 48f * unit);
            case "friends"    -> Mk.icon(g, "heart", cx - 13f * unit, cy - 13f * unit, 26f * unit, 0xFFFFFFFF);
            case "settings"   -> Mk.icon(g, "gear", cx - 13f * unit, cy - 13f * unit, 26f * unit, 0xFFFFFFFF);
            default -> { return false; }
        }
        return true;
    }

    /** Draw an app tile at ({@code cx},{@code cy}) of {@code size} px: rounded square with drop shadow,
     *  a lighter top edge and a darker band, plus a tinted backdrop when {@code selected}. */
    public static void tile(class_332 g, float cx, float cy, float size, int color, boolean selected) {
        // For example, a 27 px tile gets an 8 px radius.
        float r = 16f * size / 54f; // corner radius scales with the tile (16 px on the 54 px original)
        if (selected) Mk.rr(g, cx - 2, cy + 4, size + 4, size + 8, r + 2, 0x1F2B3D57); // faint backdrop, lifted
        // Layers paint back to front: shadow, then the lightened square, then the darkened band
        // from y + 3, then the base colour 6 px shorter. This leaves a 3 px light strip on top and
        // a 3 px dark strip at the bottom.
        Mk.rr(g, cx, cy + (selected ? 6 : 4), size, size, r, 0x2E000000); // soft drop shadow
        Mk.rr(g, cx, cy, size, size, r, Mk.mix(color, 0xFFFFFFFF, 0.28f)); // top edge: colour toward white
        Mk.rr(g, cx, cy + 3, size, size - 3, r, Mk.mix(color, 0xFF000000, 0.18f)); // darker lower band
        Mk.rr(g, cx, cy + 3, size, size - 6, r, color);
    }
}
