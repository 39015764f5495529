/*
 * Draws a two-tab radar screen from state held in RadarClient: a scrollable grid of the species in
 * the selected rarity bucket, or a ladder of catch-combo tiers, plus a combo card and a brief
 * server message that appear on both tabs. Every frame, render rescans nearby entities (at most
 * once a second), lays out the phone, clears the click areas and redraws everything in a fixed
 * order. As each element is drawn, its clickable rectangle and action are added to hits, and mouse
 * clicks pass the converted cursor position to hits.click. Changing bucket only sends a request,
 * and the grid redraws from RadarClient.menu once it changes.
 */
package org.mirelio.rc.client.radar;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5321;

import org.mirelio.rc.client.TextFormat;
import org.mirelio.rc.client.arc.Mk;
import org.mirelio.rc.client.gts.GtsModels;
import org.mirelio.rc.client.gts.GtsTypes;
import org.mirelio.rc.net.RadarProtocol;

/** The Radar phone: every spawnable species with its chance in the current rarity bucket on one tab,
 *  the catch-combo ladder on the other, with a count of Pokémon nearby. */
public final class RadarScreen extends class_437 {
    private static final int[] TYPE_COLORS = {
            -5724294, -1146576, -10252048, -8730804, -536532, -6891050, -4051416, -6078815,
            -1917083, -5664781, -436857, -5850854, -4808394, -9218153, -9488900, -9414842,
            -4737074, -2718291};

    private static final class_2960 SHINY = class_2960.method_60655("cobblemon", "textures/gui/summary/icon_shiny.png");
    /**
     * Used both as the scan cut-off and as the divisor that maps block offsets into disc units, so
     * a Pokémon exactly 128 blocks away lands at distance 1 from the centre.
     */
    private static final float RADIUS = 128f;            // blocks shown edge-to-edge of the radar disc
    /**
     * Switching tabs through the tab buttons always resets scroll to 0.
     */
    private int tab;                                     // 0 spawns, 1 combo
    /**
     * Can briefly go negative or past the end after wheel input and is clamped back into range the
     * next time the spawns tab is drawn.
     */
    private int scroll;                                  // in rows of 4
    /**
     * Partial tick from the latest render call, passed on to the model drawing for cards and the
     * combo card.
     */
    private float delta;
    private Mk.Phone phone;
    private final Mk.Hits hits = new Mk.Hits();
    /**
     * Set while drawing a hovered card and drawn last in render so it sits above everything, then
     * reset to null at the start of each frame.
     */
    private List<String> tip;
    private float tipX, tipY;
    private record Hit(int x1, int y1, int x2, int y2, int action, int arg) {
        /**
         * Half-open bounds: x1 and y1 are inside, x2 and y2 are not.
         */
        boolean in(double mx, double my) { return mx >= x1 && mx < x2 && my >= y1 && my < y2; }
    }
    /**
     * Species id (identifier path) to the number of that species found within RADIUS in the last
     * scan.
     */
    private final Map<String, Integer> nearby = new HashMap<>();
    private final List<float[]> blips = new ArrayList<>();   // disc x, disc y, species hash
    /**
     * Wall-clock millis of the last scan, used to throttle scan().
     */
    private long scanned;

    public RadarScreen() {
        super(class_2561.method_43470("Radar"));
    }

    /** Requests the bucket list on open, keeping the player on their current rarity. */
    @Override
    protected void method_25426() {
        // Passes the bucket already shown so reopening the screen stays on the same rarity, or an
        // empty string before any menu has arrived.
        RadarClient.request(RadarClient.menu == null ? "" : RadarClient.menu.bucket());
    }

    private static String bucketName(String bucket) {
        // Dashes and underscores become spaces and each word gets a capital first letter, so
        // "very-rare_spawn" gives "Very Rare Spawn". Runs of separators produce empty words, which
        // are skipped so no double spaces appear.
        String name = (bucket == null ? "" : bucket).replace('-', ' ').replace('_', ' ');
        StringBuilder out = new StringBuilder();
        for (String word : name.split(" ")) {
            if (!word.isEmpty()) {
                out.append(out.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return out.toString();
    }

    private static String pct(float percent) {
        // Precision grows as the value shrinks so small chances stay readable: 12.345 gives
        // "12.3%", 0.5 gives "0.50%", and 0.05 gives "0.050%".
        return percent >= 10 ? String.format(Locale.ROOT, "%.1f%%", percent)
                : percent >= 0.1f ? String.format(Locale.ROOT, "%.2f%%", percent)
                : String.format(Locale.ROOT, "%.3f%%", percent);
    }

    private record L(int fx, int fy, int fw, int fh, float t, int vx, int vy, int vw, int vh,
                     int bannerY, int bannerH, int top, int closeX, int closeY, int closeS) {
        boolean onClose(double x, double y) {
            // Same half-open test as Hit.in, against a square of side closeS.
            return x >= closeX && x < closeX + closeS && y >= closeY && y < closeY + closeS;
        }
    }

    /** Detect species reflectively; cached getters. */
    private static Method getPokemon;
    private static Method getSpecies;
    private static Method getResId;

    /**
     * Returns the species identifier's path for a Pokémon entity, or null for any other entity.
     */
    private static String speciesId(class_1297 entity) {
        try {
            // Class-name check first, so ordinary entities never reach the reflective calls.
            if (!entity.getClass().getName().endsWith("PokemonEntity")) return null;
            // Each getter is looked up once from the first object that reaches it and then reused
            // for later entities.
            if (getPokemon == null) getPokemon = entity.getClass().getMethod("getPokemon");
            Object pokemon = getPokemon.invoke(entity);
            if (getSpecies == null) getSpecies = pokemon.getClass().getMethod("getSpecies");
            Object species = getSpecies.invoke(pokemon);
            if (getResId == null) getResId = species.getClass().getMethod("getResourceIdentifier");
            Object id = getResId.invoke(species);
            return id instanceof class_2960 resource ? resource.method_12832() : String.valueOf(id);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Cards are 89 px square on a 99 px pitch, which leaves a 10 px gap, and the grid starts 152
     * px down.
     */
    private static final float TILE = 89f, STEP = 99f, GRID_Y = 152f;
    private static final int COLS = 4, ROWS = 5;

    private void scan() {
        long now = System.currentTimeMillis();
        // Throttled to once a second because render calls this every frame and it walks every
        // loaded entity.
        if (now - scanned < 1000) return;                // once a second, not every frame
        scanned = now;
        // Cleared before the world check so that, without a world or player, the radar shows
        // nothing instead of stale results.
        nearby.clear();
        blips.clear();
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) return;
        double px = client.field_1724.method_23317();
        double pz = client.field_1724.method_23321();
        double heading = Math.toRadians(client.field_1724.method_36454());
        for (class_1297 entity : client.field_1687.method_18112()) {
            double dx = entity.method_23317() - px;
            double dz = entity.method_23321() - pz;
            // Horizontal distance only, compared squared: dx=100 and dz=90 give 18100, which is
            // more than 16384 (128²), so that entity is skipped. Height is ignored.
            if (dx * dx + dz * dz > RADIUS * RADIUS) continue;
            String species = speciesId(entity);
            if (species == null) continue;               // PokémonEntity only
            nearby.merge(species, 1, Integer::sum);
            // rotate into the player's frame so straight ahead points up the disc
            double right = dx * Math.cos(heading) + dz * Math.sin(heading);
            double ahead = -dx * Math.sin(heading) + dz * Math.cos(heading);
            blips.add(new float[]{(float) (-right / RADIUS), (float) (-ahead / RADIUS), species.hashCode()});
        }
    }

    /** The first type's colour for a species, else the first type colour. */
    private static int colorOf(String species) {
        int[] types = GtsTypes.of(species);
        // Negative or out-of-range type indices fall back as well, not just an empty type list.
        return types.length > 0 && types[0] >= 0 && types[0] < TYPE_COLORS.length
                ? TYPE_COLORS[types[0]] : -5724294;
    }

    /**
     * Render order matters: scan before drawing so the nearby dots are current, clear hits and tip
     * before anything adds to them, draw the combo card and message after the tab content, and
     * draw the tooltip last. The finally block makes Mk.end run even if drawing throws.
     */
    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        this.delta = partialTick;
        scan();
        phone = Mk.vertical(this.field_22789, this.field_22790);
        // Cursor converted into phone-space coordinates once, so every hover test and click area
        // below uses the same space.
        float mx = phone.mx(mouseX), my = phone.my(mouseY);
        hits.clear();
        tip = null;
        Mk.begin(g, phone);
        try {
            Mk.paper(g, phone.w(), phone.h(), -725028);
            Mk.status(g, phone.w(), true);
            Mk.title(g, "RADAR", 26, 36, 388);
            tabs(g, mx, my);
            if (tab == 0) spawns(g, mx, my); else comboTab(g, mx, my);
            comboCard(g);
            message(g);
            if (tip != null) Mk.tooltip(g, tip, tipX, tipY, 440);
        } finally {
            Mk.end(g);
        }
        Mk.frame(g, phone, mouseX, mouseY);
    }

    /** The biome the player stands in, as a readable name, else "Unknown". */
    private static String biome(class_310 client) {
        // Any failure while reading the biome key yields "Unknown".
        try {
            Optional<? extends class_5321<?>> key =
                    client.field_1687.method_23753(client.field_1724.method_24515()).method_40230();
            if (key.isPresent()) {
                return bucketName(key.get().method_29177().method_12832());
            }
        } catch (Throwable ignored) {
        }
        return "Unknown";
    }

    // --- tabs ---

    private void tabs(class_332 g, float mx, float my) {
        String[] names = {"Spawns", "Catch combo"};
        float x = 26;
        for (int i = 0; i < 2; i++) {
            // The pill width is measured before drawing so the click area matches the pill, and x
            // moves on by that width plus an 8 px gap.
            float w = Mk.pillW(g, names[i], 28, 14, 14, 1);
            boolean active = tab == i;
            boolean hot = Mk.in(mx, my, x, 84, w, 28);
            Mk.button(g, names[i], x, 84, 28, 14, 14, active ? 0 : 1, hot && !active);
            final int t = i;
            hits.add(x, 84, w, 28, () -> { tab = t; scroll = 0; });
            x += w + 8;
        }
    }

    // --- spawns ---

    private void cycleBucket(int direction) {
        RadarProtocol.Menu menu = RadarClient.menu;
        if (menu == null || menu.buckets().isEmpty()) return;
        // If the current bucket is missing from the list, indexOf gives -1 and is treated as 0.
        // With buckets [common, uncommon, rare] on uncommon and direction +1, the index becomes 2
        // and "rare" is requested. Moving past either end does nothing.
        int index = Math.max(0, menu.buckets().indexOf(menu.bucket())) + direction;
        if (index < 0 || index >= menu.buckets().size()) return;
        // Reset so the new bucket's list starts at its top row.
        scroll = 0;
        RadarClient.request(menu.buckets().get(index));
    }

    private void spawns(class_332 g, float mx, float my) {
        // sticky filter bar: never scrolled out of view
        RadarProtocol.Menu menu = RadarClient.menu;
        // Same missing-bucket fallback as cycleBucket, and count is at least 1 so the arrows and
        // the "(n/m)" label stay sensible with an empty list.
        int index = menu == null ? 0 : Math.max(0, menu.buckets().indexOf(menu.bucket()));
        int count = menu == null ? 1 : Math.max(1, menu.buckets().size());
        // The arrows only add click areas when a move is possible, so a disabled arrow ignores
        // clicks.
        boolean prev = index > 0, next = index < count - 1;
        float bar = 120;
        Mk.pill(g, 26, bar, 26, 24, prev ? -13943465 : -1317942);
        Mk.icon(g, "left", 33, bar + 6, 12, prev ? -1 : -6050629);
        Mk.pill(g, 388, bar, 26, 24, next ? -13943465 : -1317942);
        Mk.icon(g, "right", 395, bar + 6, 12, next ? -1 : -6050629);
        if (prev) hits.add(26, bar, 26, 24, () -> cycleBucket(-1));
        if (next) hits.add(388, bar, 26, 24, () -> cycleBucket(1));
        Mk.box(g, 58, bar, 324, 24, 12, 2, -2305358, -1);
        String label = menu == null ? "..." : bucketName(menu.bucket()) + (count > 1 ? " (" + (index + 1) + "/" + count + ")" : "");
        int[] dots = {-8730804, -12879676, -9152574, -2844142, -3652546};
        // The dot colour is capped at index 4, so a sixth or later bucket reuses the fifth colour.
        Mk.disc(g, 220 - Mk.width(g, label, 13, 2) / 2f - 8, bar + 12, 4f, dots[Math.min(4, index)]);
        Mk.textC(g, label, 224, bar + 12, 13, 2, -13943465);

        // the grid: 89 px cards, 10 px gap, 4 columns
        var entries = menu == null ? List.<RadarProtocol.Entry>of() : merged(menu.entries());
        // Ceiling division: 22 entries give (22+3)/4 = 6 rows, and with 5 visible rows maxScroll
        // is 1.
        int rows = (entries.size() + COLS - 1) / COLS;
        int maxScroll = Math.max(0, rows - ROWS);
        scroll = Math.max(0, Math.min(scroll, maxScroll));
        if (menu == null) {
            Mk.textC(g, "Loading...", 220, 380, 15, 2, -9541805);
        } else if (entries.isEmpty()) {
            Mk.textC(g, "Nothing of this rarity can appear here.", 220, 380, 14, 2, -9541805);
        }
        for (int slot = 0; slot < COLS * ROWS; slot++) {
            // Maps a visible slot to an entry: at scroll 1, slot 0 shows entry 4. Slot 5 is column
            // 1, row 1, drawn at x=125, y=251.
            int i = scroll * COLS + slot;
            if (i >= entries.size()) break;
            RadarProtocol.Entry entry = entries.get(i);
            float x = 26 + slot % COLS * STEP, y = GRID_Y + slot / COLS * STEP;
            boolean hot = Mk.in(mx, my, x, y, TILE, TILE);
            float lift = hot ? y - 3 : y;
            // the hovered card lifts and gets a shadow
            if (hot) Mk.rr(g, x - 1, lift + 5, TILE + 2, TILE + 2, 12, 640367959);
            Mk.card(g, x, lift, TILE, TILE, 10, hot ? -523 : -263954);
            Mk.ellipse(g, x + TILE / 2f, lift + 62, 26, 6, 522927447);
            // clip so an oversized model never spills past the tile
            Mk.clip(g, x + 2, lift + 2, TILE - 4, TILE - 4);
            // When no model is drawn, the first letter of the species name is shown in its place.
            if (!GtsModels.draw(g, "radar:" + entry.species(), entry.species(), x + 8, lift + 5, 73, 58, delta)) {
                Mk.textC(g, RadarClient.speciesName(entry.id()).substring(0, 1), x + TILE / 2f, lift + 36, 24, 2, -6050629);
            }
            Mk.unclip(g);
            // name and markers, above the model
            g.method_51448().method_22903();
            // Raises the z level so the name, caught ball and nearby dot draw over the model. The
            // push here must stay paired with the pop below.
            g.method_51448().method_46416(0.0F, 0.0F, 300.0F);
            Mk.textC(g, Mk.fit(g, RadarClient.speciesName(entry.id()), 11, 2, TILE - 10), x + TILE / 2f, lift + 77, 11, 2, -13943465);
            // caught: a Pokéball in the corner
            if (entry.known()) {
                Mk.item(g, "cobblemon:poke_ball", x + TILE - 17, lift + 6, 11);
            }
            // nearby: this species within 128 blocks gets a pulsing dot
            Integer here = nearby.get(entry.id());
            if (here != null && here > 0) {
                // pulse climbs from 0 towards 1 and then wraps, so the outer ring grows from
                // radius 4.5 to nearly 10.5 while fading from 0.55 alpha to nothing.
                float pulse = (Mk.t() / 2f % 1f);
                Mk.disc(g, x + 11, lift + 11, 4.5f + 6f * pulse, Mk.alpha(4102988, 0.55f * (1f - pulse)));
                Mk.disc(g, x + 11, lift + 11, 6f, -263954);
                Mk.disc(g, x + 11, lift + 11, 4.5f, -12674228);
            }
            g.method_51448().method_22909();
            // hovered: tooltip at the cursor
            if (hot) {
                List<String> lines = new ArrayList<>();
                lines.add(RadarClient.speciesName(entry.id()));
                // menu is non-null here, because entries is empty whenever menu is null.
                lines.add(pct(entry.chance()) + " here · " + pct(entry.bucketChance()) + " in " + bucketName(menu.bucket()));
                lines.add(entry.known() ? "Already caught" : "Not caught yet");
                if (here != null) lines.add(here + " nearby right now");
                tip = lines;
                tipX = mx;
                tipY = my;
            }
        }
        if (maxScroll > 0) {
            // The knob scales with the visible share of rows but is never shorter than 24 px. With
            // 6 rows it is 485·5/6 ≈ 404, and at scroll 1 of 1 it sits at 152 + 81 = 233.
            float track = 485, knob = Math.max(24, track * ROWS / rows);
            float knobY = 152 + (track - knob) * scroll / maxScroll;
            Mk.pill(g, 416, 152, 3, track, -2305358);
            Mk.pill(g, 416, knobY, 3, knob, -13943465);
        }
        // legend: the nearby dot and the caught Pokéball
        Mk.disc(g, 30, 646, 3.5f, -12674228);
        Mk.textMid(g, "Nearby", 38, 646, 11, 0, -9541805);
        float shown = Mk.width(g, "Nearby", 11, 0);
        Mk.item(g, "cobblemon:poke_ball", 38 + shown + 12, 641, 10);
        Mk.textMid(g, "Caught", 38 + shown + 12 + 13, 646, 11, 0, -9541805);
        // Counts every Pokémon blip within range, not just species in the current bucket.
        Mk.textR(g, blips.isEmpty() ? "None nearby" : blips.size() + " nearby (128 blocks)", 414, 646, 11, 2,
                blips.isEmpty() ? -9541805 : -12674228);

    }

    /** Collapse duplicate entries for the same species (different aspects) into one card. */
    private static List<RadarProtocol.Entry> merged(List<RadarProtocol.Entry> entries) {
        // Insertion order keeps each species where it first appeared. Merged cards add both
        // chances and count as caught if either entry was, so 0.4 plus 0.1 shows 0.5, and the
        // first entry's species value is kept for the model.
        LinkedHashMap<String, RadarProtocol.Entry> out = new LinkedHashMap<>();
        for (RadarProtocol.Entry entry : entries) {
            RadarProtocol.Entry prior = out.get(entry.id());
            out.put(entry.id(), prior == null ? entry : new RadarProtocol.Entry(
                    prior.species(), prior.id(), prior.chance() + entry.chance(),
                    prior.bucketChance() + entry.bucketChance(), prior.known() || entry.known()));
        }
        return new ArrayList<>(out.values());
    }

    // --- combo tab ---

    private void comboTab(class_332 g, float mx, float my) {
        RadarProtocol.Menu menu = RadarClient.menu;
        RadarProtocol.Combo combo = RadarClient.combo;
        // An inactive combo counts as zero catches for the ladder below.
        int count = combo != null && combo.active() ? combo.count() : 0;

        Mk.card(g, 26, 120, 388, 516);
        Mk.spaced(g, "SHINY TIERS", 40, 138, 11, 3, -9541805, 2);
        if (menu == null || menu.tiers().isEmpty()) {
            Mk.text(g, "No combo bonus on this server.", 40, 156, 13, 0, -9541805);
        } else {
            RadarProtocol.Tier current = RadarClient.tier(count);
            float y = 152;
            for (RadarProtocol.Tier tier : menu.tiers()) {
                // Rows are 46 px apart from y=152, so at most 9 tiers are drawn (the tenth would
                // start at 566).
                if (y > 540) break; // leave room for the widget buttons
                boolean reached = count >= tier.captures();
                // The highlighted next tier is the first one when no current tier is returned,
                // otherwise the one listed right after the current tier. With tiers 5, 10 and 20,
                // a count of 7 and current tier 5, the 10 row is highlighted with "3 to go".
                boolean next = !reached && (current == null
                        ? menu.tiers().indexOf(tier) == 0
                        : menu.tiers().indexOf(tier) == menu.tiers().indexOf(current) + 1);
                Mk.box(g, 40, y, 360, 40, 9, 2,
                        reached ? -12674228 : next ? -541126 : -2305358,
                        reached ? -1378584 : next ? -2602 : -1);
                Mk.text(g, tier.captures() + " in a row", 52, y + 5, 13, 2, reached ? -12674228 : -13943465);
                List<String> perks = new ArrayList<>();
                // Perks that give no bonus are left out, so a tier with none shows an empty second
                // line.
                if (tier.shinyMultiplier() > 1) perks.add("Shiny x" + RadarClient.trim(tier.shinyMultiplier()));
                if (tier.perfectIvs() > 0) perks.add(tier.perfectIvs() + " IV 31");
                if (tier.hiddenAbilityChance() > 0) perks.add(Math.round(tier.hiddenAbilityChance() * 100) + "% HA");
                Mk.text(g, Mk.fit(g, String.join(" · ", perks), 12, 0, 300), 52, y + 22, 12, 0, -9541805);
                if (reached) {
                    Mk.icon(g, "check", 378, y + 13, 14, -12674228);
                } else if (next) {
                    Mk.textR(g, (tier.captures() - count) + " to go", 390, y + 20, 12, 2, -6657529);
                }
                y += 46;
            }
        }

        boolean enabled = RadarClient.widget();
        float widgetW = Mk.pillW(g, enabled ? "Widget: on" : "Widget: off", 28, 14, 13, 1);
        Mk.button(g, enabled ? "Widget: on" : "Widget: off", 40, 594, 28, 14, 13, enabled ? 4 : 1,
                Mk.in(mx, my, 40, 594, widgetW, 28));
        // The action reads the setting again at click time instead of capturing enabled, so it
        // always flips the current value.
        hits.add(40, 594, widgetW, 28, () -> RadarClient.setWidget(!RadarClient.widget()));
        float placeW = Mk.pillW(g, "Move widget", 28, 14, 13, 1);
        Mk.button(g, "Move widget", 40 + widgetW + 8, 594, 28, 14, 13, 0,
                Mk.in(mx, my, 40 + widgetW + 8, 594, placeW, 28));
        hits.add(40 + widgetW + 8, 594, placeW, 28, () -> field_22787.method_1507(new RadarWidgetScreen(this)));
    }

    // --- the persistent combo card ---

    private void comboCard(class_332 g) {
        Mk.card(g, 26, 656, 388, 70);
        RadarProtocol.Combo combo = RadarClient.combo;
        // Needs an active combo with at least one catch; otherwise the placeholder card is drawn
        // and the method returns early.
        boolean active = combo != null && combo.active() && combo.count() > 0;
        if (!active) {
            Mk.disc(g, 60, 691, 22, -13943465);
            Mk.disc(g, 60, 691, 20, -2501956);
            Mk.textC(g, "?", 60, 691, 18, 2, -1);
            Mk.text(g, "No combo yet", 90, 669, 13, 2, -13943465);
            Mk.text(g, "Catch the same Pokémon in a row to start one", 90, 689, 11, 0, -9541805);
            return;
        }
        int color = colorOf(combo.species());
        Mk.disc(g, 60, 691, 22, -13943465);
        Mk.disc(g, 60, 691, 20, Mk.mix(color, -16777216, 0.22f));
        Mk.disc(g, 59, 690 - 0.5f, 17.5f, color);
        if (!GtsModels.draw(g, "radar-combo", combo.species(), 41, 672, 38, 38, delta)) {
            Mk.textC(g, RadarClient.speciesName(combo.id()).substring(0, 1), 60, 691, 18, 2, -1);
        }
        Mk.text(g, Mk.fit(g, "Combo · " + RadarClient.speciesName(combo.id()) + " ×" + combo.count(), 13, 2, 220), 90, 666, 13, 2, -13943465);

        RadarProtocol.Tier tier = RadarClient.tier(combo.count());
        RadarProtocol.Tier next = null;
        RadarProtocol.Menu menu = RadarClient.menu;
        if (menu != null) {
            for (RadarProtocol.Tier candidate : menu.tiers()) {
                // Takes the first tier in list order whose capture count is above the current
                // count.
                if (candidate.captures() > combo.count()) { next = candidate; break; }
            }
        }
        if (tier != null && tier.shinyMultiplier() > 1) {
            String bonus = "Shiny x" + RadarClient.trim(tier.shinyMultiplier());
            float bonusX = 400 - Mk.textR(g, bonus, 400, 673, 12, 2, -2064358);
            Mk.tex(g, SHINY, bonusX - 15, 667, 12, 12, 0, 0, 16, 16, 16, 16);
        }
        int previous = tier == null ? 0 : tier.captures();
        // With no next tier, goal is at least previous, so the bar is either full through the
        // goal<=previous branch or (count-previous)/(count-previous) = 1. With tier 5, next 10 and
        // count 7, it fills (7-5)/(10-5) = 0.4.
        int goal = next == null ? Math.max(previous, combo.count()) : next.captures();
        Mk.bar(g, 90, 686, 310, 10, goal <= previous ? 1 : (float) (combo.count() - previous) / (goal - previous), -12674228, null);
        Mk.text(g, next == null ? "Highest tier reached" : (next.captures() - combo.count()) + " more catches for the next tier", 90, 701, 11, 0, -9541805);
    }

    // --- the brief server reply, boxed bottom-centre ---

    private void message(class_332 g) {
        // The message shows for 5 seconds after RadarClient.messageTime and is then skipped,
        // without being cleared.
        if (RadarClient.message == null || RadarClient.message.isEmpty()
                || System.currentTimeMillis() - RadarClient.messageTime > 5000) {
            return;
        }
        String text = TextFormat.parse(RadarClient.message, null).getString();
        // Text is capped at 360 px with 12 px padding on each side, and the pill is centred on
        // x=220.
        float w = Math.min(360, Mk.width(g, text, 12, 0)) + 24, pillY = 600, pillX = 220 - w / 2;
        g.method_51448().method_22903();
        // Drawn at z 600, above the card contents raised to 300.
        g.method_51448().method_46416(0.0F, 0.0F, 600.0F);
        Mk.rr(g, pillX, pillY, w, 34, 10, -13943465);
        Mk.textMid(g, Mk.fit(g, text, 12, 0, 360), pillX + 12, pillY + 17, 12, 0, -1);
        g.method_51448().method_22909();
    }

    // --- input: orb first, then the hit areas ---

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Before the first render there is no layout to test clicks against.
        if (phone == null) return false;
        // The orb is checked before the click areas and closes the screen. Only the left button
        // reaches the click areas.
        if (button == 0 && phone.onOrb(mouseX, mouseY)) {
            method_25419();
            return true;
        }
        return button == 0 && hits.click(phone.mx(mouseX), phone.my(mouseY));
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // Signum makes each wheel event move exactly one row whatever its size, and scrolling up
        // (positive) moves towards the top.
        scroll -= (int) Math.signum(vertical);
        return true; // overscroll is clamped in spawns()
    }

    @Override
    public boolean method_25421() {
        // Returning false here keeps the game from pausing while the radar is open.
        return false;
    }
}
