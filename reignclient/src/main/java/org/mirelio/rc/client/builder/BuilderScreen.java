/*
 * Runs a phone-style editor where the player changes a party Pokémon's IVs, EVs and nature or
 * teaches it a move. It reads everything from the static state in BuilderClient (menu, version,
 * moves, message, messageTime) and writes back only through BuilderClient.send, requestMoves and
 * teach. On each frame, the render method first calls sync, which reloads the edit buffers
 * whenever BuilderClient.version has moved. It then draws the header, the party list and either
 * the stats tab or the moves tab. Drawing and input are coupled: hits is cleared every frame and
 * refilled by the drawing routines, so a mouse press can only act on areas drawn in the latest
 * frame. Opening the screen sends a request with an empty uuid, an empty nature and zeroed arrays,
 * and the panel shows Loading... until BuilderClient.menu is set.
 */
package org.mirelio.rc.client.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.mirelio.rc.client.PhoneLayout;
import org.mirelio.rc.client.TextFormat;
import org.mirelio.rc.client.arc.Mk;
import org.mirelio.rc.client.gts.GtsModels;
import org.mirelio.rc.client.gts.GtsTypes;
import org.mirelio.rc.net.BuilderProtocol;

/** PokéBuilder: edits the stats and moves of party Pokémon on a phone-style screen. */
public final class BuilderScreen extends class_437 {

    /**
     * STAT and SHORT are indexed by stat position 0..5, the same positions used by the ivs and evs
     * arrays and by a nature's plus and minus. Long names label table rows and IV changes in the
     * summary; short names label the nature hint and EV changes.
     */
    private static final String[] STAT = {"HP", "Attack", "Defense", "Sp. Atk", "Sp. Def", "Speed"};
    private static final String[] SHORT = {"HP", "Atk", "Def", "SpA", "SpD", "Spe"};
    /**
     * Indexed by Learnable.source(); every lookup clamps with Math.min(6, ...), so any source
     * above 6 is shown as the last label.
     */
    private static final String[] SOURCES = {"Level", "Later lv.", "TM", "Tutor", "Egg", "Special", "Forgotten"};
    // the 18 types in the order of the type icon sheet
    private static final String[] TYPE_ORDER = {
        "normal", "fire", "water", "grass", "electric", "ice", "fighting", "poison", "ground",
        "flying", "psychic", "bug", "rock", "ghost", "dragon", "dark", "steel", "fairy"};
    /**
     * Parallel to TYPE_ORDER: the colour at index i belongs to the type at index i; monColor falls
     * back to the first entry.
     */
    private static final int[] TYPE_COLORS = {0xFFA8A77A, 0xFFEE8130, 0xFF6390F0, 0xFF7AC74C, 0xFFF7D02C,
        0xFF96D9D6, 0xFFC22E28, 0xFFA33EA1, 0xFFE2BF65, 0xFFA98FF3, 0xFFF95587, 0xFFA6B91A, 0xFFB6A136,
        0xFF735797, 0xFF6F35FC, 0xFF705746, 0xFFB7B7CE, 0xFFD685AD};
    /**
     * Every draw from this sheet takes column type * 36 out of a 648-pixel-wide image, which is 18
     * tiles of 36 px, one per TYPE_ORDER entry.
     */
    private static final class_2960 TYPES = class_2960.method_60655("cobblemon", "textures/gui/types.png");

    /**
     * 0 shows the stats tab, anything else the moves tab; the scroll wheel only acts when it is 1.
     */
    private int tab;
    /**
     * Uuid of the edited Pokémon; current() falls back to the first party member when this matches
     * none, and resetEdit then stores that member's uuid.
     */
    private String selected = "";
    /**
     * Starts at -1 so the first sync reloads the buffers unless BuilderClient.version is also -1.
     */
    private int seenVersion = -1;
    /**
     * Edit buffers; resetEdit fills them with clones, so editing never touches the arrays held by
     * the Mon.
     */
    private int[] ivs = new int[6];
    private int[] evs = new int[6];
    private int[] baseIv = new int[6];
    // the time each IV was last changed
    private long[] changedAt = new long[6];
    /**
     * Nature id being edited; empty counts as unchanged in price and in the summary.
     */
    private String nature = "";
    /**
     * Slot picked by the player on the moves tab, or -1 to let targetSlot choose.
     */
    private int slot = -1;
    /**
     * Name of the picked learnable move; empty means nothing is picked.
     */
    private String move = "";
    // the Pokémon whose moves were requested
    private String requested = "";
    /**
     * Index of the first visible candidate row; moves() clamps it every frame, so the wheel
     * handler may push it out of range.
     */
    private int moveScroll;
    private String search = "";
    /**
     * While true, typed characters go to search and every key press is consumed.
     */
    private boolean focus;
    /**
     * Partial tick saved by render so orb can pass it to GtsModels.draw.
     */
    private float delta;
    /**
     * Null until the first render; the mouse-press handler ignores clicks until then.
     */
    private Mk.Phone phone;
    private final Mk.Hits hits = new Mk.Hits();
    /**
     * Lines for the tooltip, cleared at the start of each frame and set only while hovering a
     * truncated summary.
     */
    private List<String> tip;
    private float tipX, tipY;

    public BuilderScreen() { super(class_2561.method_43470("PokéBuilder")); }

    /**
     * Sends an empty uuid and nature with zeroed arrays; the reply is read later through
     * BuilderClient.menu and version.
     */
    @Override
    protected void method_25426() { BuilderClient.send("", "", new int[6], new int[6]); }

    // ---- data helpers ----

    private List<BuilderProtocol.Mon> party() {
        // An empty list when the menu has not arrived, so callers can loop without a null check.
        BuilderProtocol.Menu m = BuilderClient.menu;
        return m == null ? List.of() : m.party();
    }

    /**
     * Returns the Pokémon whose uuid equals selected, else the first party member, else null for
     * an empty party or a missing menu.
     */
    private BuilderProtocol.Mon current() {
        List<BuilderProtocol.Mon> party = party();
        for (BuilderProtocol.Mon pokemon : party) {
            if (pokemon.uuid().equals(selected)) return pokemon;
        }
        return party.isEmpty() ? null : party.get(0);
    }

    /** Loads the original stats of the selected Pokémon into the editor. */
    private void resetEdit() {
        // Reloads from current(), so a vanished selection falls back to the first member; slot and
        // move are left for the callers to clear.
        BuilderProtocol.Mon pokemon = current();
        if (pokemon == null) { ivs = new int[6]; evs = new int[6]; nature = ""; return; }
        selected = pokemon.uuid();
        ivs = pokemon.ivs().clone();
        evs = pokemon.evs().clone();
        nature = pokemon.nature();
    }

    /** A declared hot zone. */
    private record Hit(int x1, int y1, int x2, int y2, int action, int arg, boolean enabled) {
        /**
         * Half-open test: the left and top edges are inside, the right and bottom edges are not.
         */
        boolean in(double x, double y) { return x >= x1 && x < x2 && y >= y1 && y < y2; }
    }

    /** Resets the edit when the menu changed since we last looked. */
    private void sync() {
        // Any menu update from the server discards unsaved edits, including the update that
        // follows an Apply.
        if (seenVersion != BuilderClient.version) {
            seenVersion = BuilderClient.version;
            resetEdit();
        }
    }

    private List<BuilderProtocol.Nature> natures() {
        BuilderProtocol.Menu m = BuilderClient.menu;
        return m == null ? List.of() : m.natures();
    }

    /**
     * Linear search by id; returns null for an empty or unknown id, which the callers draw as the
     * fallback name and "neutral".
     */
    private BuilderProtocol.Nature natureInfo(String id) {
        for (BuilderProtocol.Nature nature : natures()) if (nature.id().equals(id)) return nature;
        return null;
    }

    private BuilderProtocol.Prices prices() {
        BuilderProtocol.Menu m = BuilderClient.menu;
        // Before the menu arrives, every price is zero and every flag is false.
        return m == null ? new BuilderProtocol.Prices(0L, 0L, 0L, 0L, 0L, 0L, false, false, false, false) : m.prices();
    }

    private int evTotal() { int total = 0; for (int ev : evs) total += ev; return total; }

    /** Price of the whole stat change (-1 if nothing changed). */
    private long price(BuilderProtocol.Mon pokemon) {
        BuilderProtocol.Prices p = prices();
        long cost = 0;
        boolean natureChanged = !nature.isEmpty() && !nature.equals(pokemon.nature());
        boolean changed = natureChanged;
        for (int i = 0; i < 6; i++) {
            int diffIv = ivs[i] - pokemon.ivs()[i];
            int diffEv = evs[i] - pokemon.evs()[i];
            cost += (diffIv > 0 ? diffIv * p.ivPoint() : -diffIv * p.ivDown())
                + (diffEv > 0 ? diffEv * p.evPoint() : -diffEv * p.evDown());
            changed |= diffIv != 0 || diffEv != 0;
        }
        if (natureChanged) cost += p.nature();
        return changed ? cost + p.base() : -1;
    }

    private String money(long amount) {
        // Groups digits with spaces, so 1234567 becomes "1 234 567", then appends the menu
        // currency when one is set.
        String value = String.format(Locale.ROOT, "%,d", amount).replace(',', ' ');
        BuilderProtocol.Menu m = BuilderClient.menu;
        return m == null || m.currency().isEmpty() ? value : value + " " + m.currency();
    }

    /** Step applied when clicking, depending on the modifiers held down. */
    private static int step() { return class_437.method_25441() ? 1000 : class_437.method_25442() ? 10 : 1; }

    private void changeIv(int i, int delta) {
        int previous = ivs[i];
        // Clamps to 0..31, so a step of 1000 on an IV of 5 gives 31. The change time is stored
        // only when the value really moved.
        ivs[i] = Math.max(0, Math.min(31, ivs[i] + delta));
        if (ivs[i] != previous) changedAt[i] = System.currentTimeMillis();
    }

    private void changeEv(int i, int delta) {
        // A raise is first capped by the room left under 510, then the value is clamped to 0..252.
        // Example: with a total of 500 and this EV at 100, a step of 10 or of 1000 both add 10,
        // giving 110. A step of -1000 gives 0.
        int room = 510 - evTotal();
        evs[i] = Math.max(0, Math.min(252, evs[i] + Math.min(delta, room)));
    }

    private static String natureName(BuilderProtocol.Nature nature, String id) {
        // Uses the translation of nature.lang() unless it comes back unchanged. Otherwise it uses
        // the id after its first ':' with the first letter upper-cased, so "mod:brave" gives
        // "Brave", and a null or empty id gives "-".
        if (nature != null && !nature.lang().isEmpty()) {
            String value = class_2561.method_43471(nature.lang()).getString();
            if (!value.equals(nature.lang())) return value;
        }
        String raw = id == null ? "" : id.substring(id.indexOf(':') + 1);
        return raw.isEmpty() ? "-" : Character.toUpperCase(raw.charAt(0)) + raw.substring(1);
    }

    private static String monName(BuilderProtocol.Mon pokemon) {
        // A custom name is formatted through TextFormat. Otherwise it takes the species text
        // before the first ';' and after the first ':', capitalised, so "mod:pikachu;x" gives
        // "Pikachu".
        if (pokemon.name() != null && !pokemon.name().isEmpty()) return TextFormat.parse(pokemon.name(), null).getString();
        String raw = pokemon.species().split(";")[0];
        raw = raw.substring(raw.indexOf(':') + 1);
        return raw.isEmpty() ? "?" : Character.toUpperCase(raw.charAt(0)) + raw.substring(1);
    }

    /**
     * Case-insensitive; an unknown type maps to index 0, the first icon and colour.
     */
    private static int typeIndex(String type) {
        for (int i = 0; i < TYPE_ORDER.length; i++) if (TYPE_ORDER[i].equalsIgnoreCase(type)) return i;
        return 0;
    }

    private static int monColor(BuilderProtocol.Mon pokemon) {
        // Uses the first type id from GtsTypes only when it is inside the colour table, else the
        // first colour.
        int[] ids = GtsTypes.of(pokemon.species());
        return ids.length > 0 && ids[0] >= 0 && ids[0] < TYPE_COLORS.length ? TYPE_COLORS[ids[0]] : 0xFFA8A77A;
    }

    // ---- rendering ----

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        // sync runs before anything is drawn, so the whole frame uses buffers reloaded from the
        // latest menu.
        delta = partialTick;
        sync();
        phone = Mk.horizontal(field_22789, field_22790);
        Mk.Phone p = phone;
        // Mouse positions are converted with p.mx and p.my, the same conversion the mouse-press
        // handler applies before hits.click, so the hard-coded rectangles below match clicks.
        float mx = p.mx(mouseX), my = p.my(mouseY);
        // Cleared before drawing so callbacks registered for the other tab or a previous layout
        // cannot fire.
        hits.clear();
        tip = null;
        Mk.begin(g, p);

        // The finally clause guarantees Mk.end runs even when a drawing step throws.
        try {
            // paper background
            Mk.paper(g, p.w(), p.h(), 0xFFF4EFDC);
            // status bar
            Mk.status(g, p.w(), false);

            header(g, mx, my);
            partyList(g, mx, my);

            // main panel of the selected Pokémon
            Mk.card(g, 188, 76, 566, 352);
            BuilderProtocol.Mon pokemon = current();
            // A missing menu is checked before the party, so an empty party is only reported once
            // the menu has arrived.
            if (BuilderClient.menu == null) Mk.textC(g, "Loading...", 471, 250, 15, 2, 0xFF6E6753);
            else if (pokemon == null) Mk.textC(g, "No Pokémon in your party.", 471, 250, 15, 2, 0xFF6E6753);
            else if (tab == 0) stats(g, pokemon, mx, my);
            else moves(g, pokemon, mx, my);

            // Drawn after the panel so the message and the tooltip cover it.
            message(g);
            if (tip != null) Mk.tooltip(g, tip, tipX, tipY, 780);
        } finally { Mk.end(g); }

        Mk.frame(g, p, mouseX, mouseY);
    }

    /** Tabs on the left of a rule, the balance flush right. */
    private void header(class_332 g, float mx, float my) {
        // The loop breaks before the Moves tab unless prices().tutor() is true. A tab click also
        // clears focus, so typing stops going to a hidden search field.
        String[] names = {"Stats", "Moves"};
        float x = 26, y = 39, h = 28;
        for (int i = 0; i < 2; i++) {
            if (i == 1 && !prices().tutor()) break;
            float w = Mk.pillW(g, names[i], h, 14, 15, 1);
            boolean active = tab == i;
            boolean hover = Mk.in(mx, my, x, y, w, h);
            Mk.button(g, names[i], x, y, h, 14, 15, active ? 0 : 1, hover && !active);
            int target = i;
            hits.add(x, y, w, h, () -> { tab = target; focus = false; });
            x += w + 10;
        }
        // balance, hidden when unknown
        BuilderProtocol.Menu m = BuilderClient.menu;
        // A negative balance means unknown and leaves the string empty, which hides the label.
        String balance = m == null || m.balance() < 0 ? "" : money(m.balance());
        // Works leftwards from x = 754 so the amount ends flush right, then places the label
        // before it; the rule stops 10 units short of the label.
        float rx = 754 - Mk.width(g, balance, 13, 2) - 16 - 4 - Mk.width(g, "Balance", 13, 2) - 4;
        Mk.rect(g, x, 52, rx - 10 - x, 2, 0xFFDCD2B2);
        if (!balance.isEmpty()) {
            Mk.textMid(g, "Balance", rx + 4, 53, 13, 2, 0xFF9A6A07);
            Mk.textR(g, balance, 754, 53, 13, 2, 0xFF9A6A07);
        }
    }

    /** Up to six party slots; clicking one selects it. */
    private void partyList(class_332 g, float mx, float my) {
        // Slots sit 50 units apart (44 high plus a 6 gap), so slot i starts at y = 76 + 50i and
        // the sixth at 326.
        float left = 26, top = 76, w = 150, h = 44, gap = 6;
        List<BuilderProtocol.Mon> party = party();
        BuilderProtocol.Mon current = current();
        for (int i = 0; i < Math.min(6, party.size()); i++) {
            BuilderProtocol.Mon pokemon = party.get(i);
            float y = top + i * (h + gap);
            boolean isCurrent = current != null && pokemon.uuid().equals(current.uuid());
            boolean hover = Mk.in(mx, my, left, y, w, h);
            // A Pokémon counts as locked when locked() holds any non-empty text; it is still
            // selectable.
            boolean locked = pokemon.locked() != null && !pokemon.locked().isEmpty();
            if (isCurrent) {
                // pulsing yellow halo, a shadow and a yellow frame
                float a = Mk.wave(1.8f, 0);
                Mk.glow(g, left + w / 2f, y + h / 2f, 50 + 6 * a, 0xF7BE3A, 0.25f * a);
                Mk.rr(g, left - 1, y + 3, w + 2, h + 1, 11, 0x332B3D57);
                Mk.box(g, left, y, w, h, 10, 3, 0xFFF7BE3A, 0xFFFFFFFF);
            } else {
                Mk.box(g, left, y, w, h, 10, 2,
                    hover ? 0xFFA3ACBB : 0xFFDCD2B2, hover ? 0xFFFFFDF5 : 0xFFFBF8EE);
            }
            // The "builder:" key prefix keeps the small model separate from the "builder-big:" one
            // drawn in the stats hero.
            orb(g, pokemon, "builder:" + pokemon.uuid(), left + 8, y + 7, 30);
            Mk.text(g, Mk.fit(g, monName(pokemon), 13, 2, w - 54), left + 46, y + 7, 13, 2,
                locked ? 0xFFA3ACBB : 0xFF2B3D57);
            Mk.text(g, locked ? "Locked" : "Lv. " + pokemon.level(), left + 46, y + 24, 11, 0,
                locked ? 0xFFC8443E : 0xFF6E6753);
            // The reset only happens when another Pokémon is chosen, so clicking the current one
            // keeps unsaved edits. The moves tab notices the change by comparing uuids with
            // requested.
            hits.add(left, y, w, h, () -> {
                if (!pokemon.uuid().equals(selected)) {
                    selected = pokemon.uuid();
                    resetEdit();
                    slot = -1;
                    move = "";
                }
            });
        }
    }

    private record Layout(PhoneLayout p, float t, int vx, int vy, int vw, int vh, int bannerY, int bannerH,
        int listX, int listY, int listW, int listH, int panelX, int panelY, int panelW, int buttonY, int buttonH) {}

    /** Draws the Pokémon model, or its initial if the model cannot be drawn. */
    private void orb(class_332 g, BuilderProtocol.Mon pokemon, String key, float x, float y, float size) {
        float cx = x + size / 2, cy = y + size / 2;
        // When GtsModels.draw reports failure, the first letter of the display name is drawn in
        // the orb instead.
        if (!GtsModels.draw(g, key, pokemon.species(), x - 2, y - 2, size + 4, size + 4, delta)) {
            Mk.textC(g, monName(pokemon).substring(0, 1), cx, cy, size * 0.44f, 2, 0xFFA3ACBB);
        }
    }

    /** Small square control button with a glyph; returns whether it is enabled. */
    private boolean ctl(class_332 g, String glyph, float x, float y, boolean enabled, float mx, float my) {
        // A disabled button is drawn grey and never shows hover; the return value lets callers
        // register its hit in the same if.
        boolean hover = enabled && Mk.in(mx, my, x, y, 22, 22);
        Mk.rr(g, x, y, 22, 22, 6, enabled ? (hover ? 0xFF3B5378 : 0xFF2B3D57) : 0xFFA3ACBB);
        Mk.icon(g, glyph, x + 5.5f, y + 5.5f, 11, 0xFFFFFFFF);
        return enabled;
    }

    private void stats(class_332 g, BuilderProtocol.Mon pokemon, float mx, float my) {
        BuilderProtocol.Prices p = prices();
        boolean locked = pokemon.locked() != null && !pokemon.locked().isEmpty();

        // hero: the orb, the name, the level, the types, the lock reason
        orb(g, pokemon, "builder-big:" + pokemon.uuid(), 203, 89, 44);
        float nameW = Mk.text(g, Mk.fit(g, monName(pokemon), 22, 2, 200), 262, 88.5f, 22, 2, 0xFF2B3D57);
        Mk.text(g, "Lv. " + pokemon.level(), 262 + nameW + 6, 97, 12, 0, 0xFF6E6753);
        int[] types = GtsTypes.of(pokemon.species());
        float tx = 262;
        for (int type : types) {
            Mk.tex(g, TYPES, tx, 117, 16, 16, type * 36, 0, 36, 36, 648, 36);
            tx += 19;
        }
        if (locked) Mk.text(g, Mk.fit(g, TextFormat.parse(pokemon.locked(), null).getString(), 12, 0, 300), tx + 4, 118, 12, 0, 0xFFC8443E);

        // nature selector: a frame around the name, arrows on each side, the plus/minus stats below
        List<BuilderProtocol.Nature> natures = natures();
        // The nature arrows need the server flag, an unlocked Pokémon and at least one nature to
        // cycle through.
        boolean canNature = p.natures() && !locked && !natures.isEmpty();
        BuilderProtocol.Nature nature = natureInfo(this.nature);
        ctl(g, "left", 592, 100, canNature, mx, my);
        // The frame turns green once the edited nature differs from the Pokémon's own.
        Mk.box(g, 620, 94, 96, 34, 8, 2, this.nature.equals(pokemon.nature()) ? 0xFFDCD2B2 : 0xFF3E9B4C, 0xFFFFFFFF);
        Mk.textC(g, natureName(nature, this.nature), 668, 105, 14, 2, 0xFF2B3D57);
        // Shows the raised and lowered stats only when they differ and both are valid indices;
        // otherwise "neutral" is drawn.
        if (nature != null && nature.plus() != nature.minus() && nature.plus() >= 0 && nature.minus() >= 0) {
            String up = "+" + SHORT[nature.plus()], down = "-" + SHORT[nature.minus()];
            float w1 = Mk.width(g, up, 10, 0);
            float at = 668 - (w1 + 4 + Mk.width(g, down, 10, 0)) / 2;
            Mk.text(g, up, at, 114, 10, 0, 0xFF3B78C4);
            Mk.text(g, down, at + w1 + 4, 114, 10, 0, 0xFFC8443E);
        } else {
            Mk.textC(g, "neutral", 668, 120, 10, 0, 0xFF6E6753);
        }
        ctl(g, "right", 722, 100, canNature, mx, my);
        if (canNature) {
            hits.add(592, 100, 22, 22, () -> cycleNature(-1));
            hits.add(722, 100, 22, 22, () -> cycleNature(1));
        }

        // stats table: one row per stat, IV controls on the left, EV controls on the right
        boolean editIv = p.ivs() && !locked, editEv = p.evs() && !locked;
        Mk.textMid(g, "IV", 308, 153, 12, 0, 0xFF6E6753);
        Mk.textMid(g, "EV", 540, 153, 12, 0, 0xFF6E6753);
        if (editIv) {
            Mk.button(g, "MAX", 441, 144, 18, 8, 11, 0, Mk.in(mx, my, 441, 144, 37, 18));
            // Each IV goes through changeIv with +31, which clamps to 31 and records a change time
            // only for IVs that moved.
            hits.add(441, 144, 37, 18, () -> { for (int i = 0; i < 6; i++) changeIv(i, 31); });
        }
        if (editEv) {
            Mk.button(g, "CLEAR", 661, 144, 18, 8, 11, 0, Mk.in(mx, my, 661, 144, 49, 18));
            // Zeroes only the edit buffer; the Pokémon's stored EVs stay until Apply.
            hits.add(661, 144, 49, 18, () -> evs = new int[6]);
        }
        for (int i = 0; i < 6; i++) {
            // Rows are 31 units apart starting at y = 168, with a shaded background on rows 0, 2
            // and 4.
            float y = 168 + i * 31, yText = y + 15;
            if (i % 2 == 0) Mk.rr(g, 198, y, 546, 30, 6, 0xFFFBF8EE);
            // A stat name is blue when the nature raises it and red when it lowers it; a nature
            // whose plus equals its minus colours nothing.
            int nameColor = nature != null && nature.plus() == i && nature.plus() != nature.minus()
                ? 0xFF3B78C4 : nature != null && nature.minus() == i && nature.plus() != nature.minus() ? 0xFFC8443E : 0xFF2B3D57;
            Mk.textMid(g, STAT[i], 204, yText, 13, 2, nameColor);

            int iv = ivs[i], ev = evs[i];
            // An IV that differs from the stored one is drawn green and bold.
            boolean bright = iv != pokemon.ivs()[i];
            // The lambdas below need an effectively final copy of the loop index.
            int stat = i;
            // step() is read when the click happens, so the modifiers held at click time decide
            // the amount.
            if (ctl(g, "minus", 280, y + 4, editIv && iv > 0, mx, my)) hits.add(280, y + 4, 22, 22, () -> changeIv(stat, -step()));
            Mk.bar(g, 308, yText - 4, 140, 8, iv / 31f, bright ? 0xFF3E9B4C : 0xFF7FA7DA, null);
            Mk.textR(g, String.valueOf(iv), 478, yText, 13, bright ? 2 : 1, bright ? 0xFF3E9B4C : 0xFF2B3D57);
            if (ctl(g, "plus", 484, y + 4, editIv && iv < 31, mx, my)) hits.add(484, y + 4, 22, 22, () -> changeIv(stat, step()));

            if (ctl(g, "minus", 512, y + 4, editEv && ev > 0, mx, my)) hits.add(512, y + 4, 22, 22, () -> changeEv(stat, -step()));
            Mk.bar(g, 540, yText - 4, 136, 8, ev / 252f, 0xFFF7BE3A, null);
            Mk.textR(g, String.valueOf(ev), 710, yText, 13, 1, ev != pokemon.evs()[i] ? 0xFF3E9B4C : 0xFF2B3D57);
            // The EV plus button is disabled once this EV reaches 252 or the total reaches 510.
            if (ctl(g, "plus", 716, y + 4, editEv && ev < 252 && evTotal() < 510, mx, my)) hits.add(716, y + 4, 22, 22, () -> changeEv(stat, step()));
        }

        // totals under each column, the modifier hint only when something is editable
        int ivTotal = 0; for (int iv : ivs) ivTotal += iv;
        // 186 is 6 × 31, so all-31 IVs show 100% and a total of 93 shows 50%.
        Mk.textMid(g, "IVs " + Math.round(ivTotal * 100f / 186) + "%", 204, 366, 12, 0, 0xFF6E6753);
        Mk.textR(g, "EVs " + evTotal() + " / 510", 738, 366, 12, 0, 0xFF6E6753);
        if (editIv || editEv) Mk.textC(g, "Shift ×10 · Ctrl ×1000", 471, 366, 11, 0, 0xFFB0A88E);

        // bottom bar: summary and price on the left, two fixed buttons on the right
        List<String> parts = new ArrayList<>();
        // IV changes use the long stat name and EV changes the short one, so Attack IV 20 to 31
        // gives "Attack +11" and Speed EV 8 to 4 gives "Spe EV -4".
        for (int i = 0; i < 6; i++) {
            int diff = ivs[i] - pokemon.ivs()[i];
            if (diff != 0) parts.add(STAT[i] + (diff > 0 ? " +" : " ") + diff);
            diff = evs[i] - pokemon.evs()[i];
            if (diff != 0) parts.add(SHORT[i] + " EV" + (diff > 0 ? " +" : " ") + diff);
        }
        if (!this.nature.isEmpty() && !this.nature.equals(pokemon.nature())) parts.add(natureName(nature, this.nature));
        long price = price(pokemon);
        float bx = 208;
        if (parts.isEmpty()) {
            Mk.textMid(g, "No changes yet", bx, 405, 13, 2, 0xFF6E6753);
        } else {
            // w accumulates the drawn widths so the summary and then the price follow the count
            // text.
            float w = Mk.textMid(g, parts.size() + " change" + (parts.size() > 1 ? "s" : ""), bx, 405, 13, 2, 0xFF2B3D57);
            String summary = String.join(", ", parts) + " ·";
            summary = Mk.fit(g, summary, 13, 0, 200);
            w += 6 + Mk.textMid(g, summary, bx + w + 6, 405, 13, 0, 0xFF6E6753);
            // The tooltip appears only when Mk.fit shortened the summary and the mouse is over the
            // count and summary text.
            if (!summary.equals(String.join(", ", parts) + " ·") && Mk.in(mx, my, bx, 395, w, 20)) {
                tip = parts; tipX = mx; tipY = my;
            }
            BuilderProtocol.Menu m = BuilderClient.menu;
            // An unknown balance counts as affordable; affordability only changes the price colour
            // and does not remove the Apply hit.
            boolean afford = m == null || m.balance() < 0 || m.balance() >= price;
            Mk.textMid(g, price <= 0 ? "Free" : money(price), bx + w + 6, 405, 13, 2,
                afford ? 0xFF9A6A07 : 0xFFC8443E);
        }
        // Reset: fixed width, white text, keeps its place whether or not changes exist
        boolean anyChange = !parts.isEmpty();
        boolean hover = anyChange && Mk.in(mx, my, 514, 391, 90, 28);
        Mk.pill(g, 514, 391, 90, 28, anyChange ? (hover ? 0xFF8E98A8 : 0xFFA3ACBB) : 0xFFC9CED6);
        Mk.textC(g, "Reset", 559, 405, 14, 1, 0xFFFFFFFF);
        // Reset is only clickable while the summary lists a change, and it reloads the buffers
        // from current().
        if (anyChange) hits.add(514, 391, 90, 28, this::resetEdit);
        // Apply: a raised pill with a sparkle while there are changes
        hover = anyChange && Mk.in(mx, my, 614, 391, 130, 28);
        // A darker pill drawn 3 units lower acts as a base, and the top pill drops 1 unit on
        // hover. The hit is 31 high so it covers both.
        Mk.pill(g, 614, 394, 130, 28, anyChange ? 0xFF2A6E34 : 0xFFB8BDC6);
        Mk.pill(g, 614, 391 + (hover ? 1 : 0), 130, 28, anyChange ? (hover ? 0xFF36894A : 0xFF3E9B4C) : 0xFFC9CED6);
        float aw = Mk.width(g, "Apply", 14, 1);
        Mk.icon(g, "check", 614 + 65 - aw / 2 - 10, 398 + (hover ? 1 : 0), 13, 0xFFFFFFFF);
        Mk.textMid(g, "Apply", 614 + 65 - aw / 2 + 8, 405 + (hover ? 1 : 0), 14, 1, 0xFFFFFFFF);
        if (anyChange) {
            Mk.sparkle(g, 614 + 120, 385, 12, 0.3f, 0xFFFFF6C9);
            // The arrays are cloned, so the values passed to send are copies that later edits in
            // the buffers cannot change.
            hits.add(614, 391, 130, 31, () -> BuilderClient.send(pokemon.uuid(), this.nature, this.ivs.clone(), evs.clone()));
        }
    }

    /**
     * Starts from the index of the current nature, or 0 when it is not listed. floorMod wraps both
     * ways: from index 0 with step -1 and 25 natures it lands on 24.
     */
    private void cycleNature(int step) {
        List<BuilderProtocol.Nature> natures = natures();
        if (natures.isEmpty()) return;
        int index = 0;
        for (int i = 0; i < natures.size(); i++) if (natures.get(i).id().equals(nature)) index = i;
        nature = natures.get(Math.floorMod(index + step, natures.size())).id();
    }

    /**
     * Returns the move list only when it belongs to the current Pokémon, so a list received for
     * another Pokémon is treated as still loading.
     */
    private BuilderProtocol.MoveList moveList() {
        BuilderProtocol.Mon pokemon = current();
        BuilderProtocol.MoveList m = BuilderClient.moves;
        return pokemon != null && m != null && m.uuid().equals(pokemon.uuid()) ? m : null;
    }

    /** Translated move name, or the id when no translation exists. */
    private static String moveName(String id) {
        // An untranslated key comes back unchanged, which the prefix test detects, and the raw id
        // is shown instead.
        if (id == null || id.isEmpty()) return "-";
        String name = class_2561.method_43471("cobblemon.move." + id).getString();
        return name.startsWith("cobblemon.move.") ? id : name;
    }

    private List<BuilderProtocol.Learnable> shownMoves() {
        BuilderProtocol.MoveList m = moveList();
        if (m == null) return List.of();
        // Keeps moves whose translated name, type or source label contains the trimmed,
        // lower-cased filter. For example, "tm" matches TM-sourced moves and any name containing
        // "tm". An empty filter returns the full list itself.
        String filter = search.trim().toLowerCase(Locale.ROOT);
        if (filter.isEmpty()) return m.learnable();
        List<BuilderProtocol.Learnable> filtered = new ArrayList<>();
        for (BuilderProtocol.Learnable learnable : m.learnable()) {
            if (moveName(learnable.move().name()).toLowerCase(Locale.ROOT).contains(filter)
                || learnable.move().type().toLowerCase(Locale.ROOT).contains(filter)
                || SOURCES[Math.min(6, learnable.source())].toLowerCase(Locale.ROOT).contains(filter))
                filtered.add(learnable);
        }
        return filtered;
    }

    /** Slot to replace: the one the player picked, else the first empty slot, else the first. */
    private int targetSlot() {
        // An explicit pick wins; otherwise the first current move with an empty name, else slot 0.
        if (slot >= 0) return slot;
        BuilderProtocol.MoveList m = moveList();
        if (m != null) {
            for (int i = 0; i < m.current().size(); i++) if (m.current().get(i).name().isEmpty()) return i;
        }
        return 0;
    }

    private void moves(class_332 g, BuilderProtocol.Mon pokemon, float mx, float my) {
        // Runs once per change of Pokémon: it clears the pick, the slot and the scroll, then asks
        // for that Pokémon's moves. Leaving the tab and coming back does not repeat the request.
        if (!pokemon.uuid().equals(requested)) {
            requested = pokemon.uuid();
            slot = -1;
            move = "";
            moveScroll = 0;
            BuilderClient.requestMoves(pokemon.uuid());
        }
        BuilderProtocol.MoveList m = moveList();

        // current moves: four slots, the target slot framed while a move is picked
        Mk.spaced(g, "CURRENT MOVES", 198, 96, 11, 3, 0xFF6E6753, 2);
        // Computed once per frame and used both to frame a slot and in the Teach label.
        int free = targetSlot();
        for (int i = 0; i < 4; i++) {
            // This local shadows the move field, which is why the field is reached as this.move in
            // this loop.
            BuilderProtocol.MoveInfo move = m != null && i < m.current().size() ? m.current().get(i) : null;
            // A 2 × 2 grid: i % 2 picks the column 277 units apart and i / 2 the row 46 units
            // apart.
            float cx = 198 + (i % 2) * 277, cy = 106 + (i / 2) * 46, w = 269, h = 40;
            boolean selected = i == free && !this.move.isEmpty();
            boolean hover = Mk.in(mx, my, cx, cy, w, h);
            boolean empty = move == null || move.name().isEmpty();
            Mk.box(g, cx, cy, w, h, 9, selected ? 3 : 2,
                selected ? 0xFFF7BE3A : hover ? 0xFFA3ACBB : 0xFFDCD2B2, selected ? 0xFFFFF5D6 : 0xFFFFFFFF);
            if (empty) {
                Mk.textMid(g, "Empty slot", cx + 14, cy + 20, 13, 0, 0xFFA3ACBB);
            } else {
                int ri = typeIndex(move.type());
                Mk.tex(g, TYPES, cx + 10, cy + 11, 18, 18, ri * 36, 0, 36, 36, 648, 36);
                Mk.textMid(g, Mk.fit(g, moveName(move.name()), 13, 2, 140), cx + 36, cy + 20, 13, 2, 0xFF2B3D57);
                Mk.textR(g, (move.power() > 0 ? move.power() + " pow · " : "") + move.pp() + " PP", cx + w - 12, cy + 20, 11, 0, 0xFF6E6753);
            }
            int target = i;
            hits.add(cx, cy, w, h, () -> this.slot = target);
        }

        // candidate moves: search first, then a simple selectable list
        Mk.box(g, 198, 206, 546, 26, 13, 2, focus ? 0xFF2B3D57 : 0xFFDCD2B2, 0xFFFFFFFF);
        Mk.icon(g, "search", 210, 212, 14, 0xFF6E6753);
        if (search.isEmpty() && !focus) {
            Mk.textMid(g, "Search a move, a type or a source...", 230, 219, 13, 0, 0xFF9A9384);
        } else {
            float typed = Mk.textMid(g, search, 230, 219, 13, 0, 0xFF2B3D57);
            // The caret is visible during alternate 500 ms periods of the clock.
            if (focus && (System.currentTimeMillis() / 500) % 2 == 0) Mk.rect(g, 231 + typed, 212, 1.5f, 14, 0xFF2B3D57);
        }
        // Focus is set here, and the mouse-press handler clears it before dispatching, so a click
        // anywhere else drops it.
        hits.add(198, 206, 546, 26, () -> focus = true);

        List<BuilderProtocol.Learnable> shown = shownMoves();
        // maxScroll is clamped after filtering because typing can shrink the list; 12 matches with
        // 5 rows allow scrolling to 7.
        int rows = 5, maxScroll = Math.max(0, shown.size() - rows);
        moveScroll = Math.max(0, Math.min(moveScroll, maxScroll));
        if (m == null) {
            Mk.textC(g, "Loading moves...", 471, 300, 13, 0, 0xFF6E6753);
        } else if (shown.isEmpty()) {
            Mk.textC(g, "No move to learn.", 471, 300, 13, 0, 0xFF6E6753);
        }
        for (int i = 0; i < rows && i + moveScroll < shown.size(); i++) {
            BuilderProtocol.Learnable learnable = shown.get(i + moveScroll);
            float y = 238 + i * 29, x = 198, w = 546, h = 27;
            boolean selected = learnable.move().name().equals(move);
            boolean hover = Mk.in(mx, my, x, y, w, h);
            // Odd rows that are neither hovered nor selected get colour 0, so no visible band is
            // painted.
            Mk.rr(g, x, y, w, h, 6, selected ? 0xFFFFF5D6 : hover ? 0xFFFFFDF5 : i % 2 == 0 ? 0xFFFBF8EE : 0);
            if (selected) Mk.box(g, x, y, w, h, 6, 2, 0xFFF7BE3A, 0xFFFFF5D6);
            int ri = typeIndex(learnable.move().type());
            Mk.tex(g, TYPES, x + 8, y + 5, 17, 17, ri * 36, 0, 36, 36, 648, 36);
            Mk.textMid(g, Mk.fit(g, moveName(learnable.move().name()), 13, 2, 150), x + 32, y + 13.5f, 13, 2, 0xFF2B3D57);
            Mk.textMid(g, learnable.move().category().isEmpty() ? "" : Character.toUpperCase(learnable.move().category().charAt(0)) + learnable.move().category().substring(1).toLowerCase(Locale.ROOT),
                300 + 90, y + 13.5f, 12, 0, 0xFF6E6753);
            Mk.textMid(g, learnable.move().power() > 0 ? learnable.move().power() + " pow" : "-", 300 + 162, y + 13.5f, 12, 0, 0xFF6E6753);
            // Sources up to SRC_LATER also show their level when it is above 0, so a level-up move
            // at 36 reads "Level 36".
            String label = SOURCES[Math.min(6, learnable.source())]
                + (learnable.source() <= BuilderProtocol.SRC_LATER && learnable.level() > 0 ? " " + learnable.level() : "");
            float bw = Mk.width(g, label, 11, 2) + 14;
            Mk.pill(g, 530, y + 5, bw, 17, learnable.source() == BuilderProtocol.SRC_TM ? 0xFF3B78C4
                : learnable.source() == BuilderProtocol.SRC_TUTOR ? 0xFF7457C2 : learnable.source() == BuilderProtocol.SRC_FORGOTTEN ? 0xFFE0801A : 0xFF3B5378);
            Mk.textC(g, label, 530 + bw / 2, y + 13.5f, 11, 2, 0xFFFFFFFF);
            Mk.textR(g, learnable.price() <= 0 ? "Free" : money(learnable.price()), x + w - 8, y + 13.5f, 12, 2, 0xFF9A6A07);
            String id = learnable.move().name();
            hits.add(x, y, w, h, () -> move = id);
        }
        if (maxScroll > 0) {
            // The track is 143 units tall; 20 matches give a thumb of 143 × 5 / 20 = 35.75, never
            // less than 16, moved in proportion to moveScroll.
            float thumb = Math.max(16, 143f * rows / shown.size());
            float thumbY = 238 + (143 - thumb) * moveScroll / maxScroll;
            Mk.pill(g, 746, 238, 3, 143, 0xFFDCD2B2);
            Mk.pill(g, 746, thumbY, 3, thumb, 0xFF2B3D57);
        }

        // teach the chosen move in the target slot
        BuilderProtocol.Learnable chosen = null;
        // Searches the full list rather than the filtered one, so a pick survives a search that
        // hides it; the last match wins.
        if (m != null) for (BuilderProtocol.Learnable learnable : m.learnable()) if (learnable.move().name().equals(move)) chosen = learnable;
        if (chosen == null) {
            Mk.textMid(g, "Pick a move, then a slot to replace", 208, 405, 13, 0, 0xFF6E6753);
        } else {
            float tw = Mk.textMid(g, Mk.fit(g, "Teach " + moveName(chosen.move().name()) + " in slot " + (free + 1), 13, 2, 300), 208, 405, 13, 2, 0xFF2B3D57);
            BuilderProtocol.Menu menu = BuilderClient.menu;
            // Free moves and an unknown balance count as affordable; an unaffordable move gets a
            // grey Teach button with no hit.
            boolean afford = chosen.price() <= 0 || menu == null || menu.balance() < 0 || menu.balance() >= chosen.price();
            Mk.textMid(g, chosen.price() <= 0 ? "Free" : money(chosen.price()), 208 + tw + 10, 405, 13, 2,
                afford ? 0xFF9A6A07 : 0xFFC8443E);
            boolean hover = afford && Mk.in(mx, my, 614, 391, 130, 28);
            Mk.pill(g, 614, 394, 130, 28, afford ? 0xFF2A6E34 : 0xFFB8BDC6);
            Mk.pill(g, 614, 391 + (hover ? 1 : 0), 130, 28, afford ? (hover ? 0xFF36894A : 0xFF3E9B4C) : 0xFFC9CED6);
            Mk.textC(g, "Teach", 679, 405 + (hover ? 1 : 0), 14, 1, 0xFFFFFFFF);
            // targetSlot is read at click time; after teaching, the pick is cleared but an
            // explicit slot stays chosen.
            if (afford) hits.add(614, 391, 130, 31, () -> { BuilderClient.teach(pokemon.uuid(), targetSlot(), move); move = ""; });
        }
    }

    /** Server message, shown for five seconds. */
    private void message(class_332 g) {
        // The message is hidden once more than 5000 ms have passed since
        // BuilderClient.messageTime.
        if (BuilderClient.message == null || BuilderClient.message.isEmpty()
            || System.currentTimeMillis() - BuilderClient.messageTime > 5000) return;
        String text = TextFormat.parse(BuilderClient.message, null).getString();
        // The box is at most 380 + 24 units wide and centred on x = 471, matching the text cut by
        // Mk.fit to 380.
        float w = Math.min(380, Mk.width(g, text, 12, 0)) + 24;
        float x = 471 - w / 2;
        g.method_51448().method_22903();
        g.method_51448().method_46416(0, 0, 600);
        Mk.rr(g, x + 1, 344, w, 34, 10, 0x33141C2C);
        Mk.rr(g, x, 340, w, 34, 10, 0xFF2B3D57);
        Mk.textMid(g, Mk.fit(g, text, 12, 0, 380), x + 12, 357, 12, 0, 0xFFFFFFFF);
        g.method_51448().method_22909();
    }

    // ---- input ----

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Returns false before the first render because the coordinate conversion needs phone.
        if (phone == null) return false;
        // A left click on the phone orb calls method_25419 and consumes the click.
        if (button == 0 && phone.onOrb(mouseX, mouseY)) { method_25419(); return true; }
        if (button != 0) return false;
        // Focus is dropped before dispatch; if no hit took the click, a click that only unfocused
        // the search still counts as handled.
        boolean wasFocus = focus;
        focus = false;
        if (hits.click(phone.mx(mouseX), phone.my(mouseY))) return true;
        return wasFocus;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Only characters at or above code 32 are taken, up to 32 characters, and each one sends
        // the list back to its top.
        if (focus && chr >= 32 && search.length() < 32) {
            search += chr;
            moveScroll = 0;
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // While focused, every key is consumed and never reaches the superclass. Escape, Enter and
        // keypad Enter only drop focus, and Backspace on empty text does nothing.
        if (focus) {
            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_BACKSPACE && !search.isEmpty()) {
                search = search.substring(0, search.length() - 1);
            } else if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER
                || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_KP_ENTER) {
                focus = false;
            }
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // Moves one row per wheel event against the sign of vertical; the range is enforced by the
        // next moves draw. The event is always reported as handled.
        if (tab == 1) moveScroll -= (int) Math.signum(vertical);
        return true;
    }

    @Override
    public boolean method_25421() { return false; }

    private record MG(int slotH, int searchY, int searchH, int gridX, int gridY, int gridW, int gridH, int tile,
        int cols, int rows, int infoY, int infoH) {}
}
