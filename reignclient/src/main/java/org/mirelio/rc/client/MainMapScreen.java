/*
 * Draws a phone-style screen in one of two modes: a home grid of apps with battle pass, event and
 * friends cards, or a destination menu sent by the server, shown either as a root layout or as a
 * nested map chooser. Static helpers keep a per-menu cache of slots and pictures, read out of
 * ClientMapState by reflection, so a menu can appear at once from cache while its OpenMenu reply
 * is on the way. Background preloads fill that cache without replacing the menu on screen. Each
 * render rebuilds the click list, so a click acts on what was drawn last, and scroll offsets are
 * clamped during each render.
 */
package org.mirelio.rc.client;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_2291;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.mirelio.rc.client.arc.Apps;
import org.mirelio.rc.client.arc.ArcClient;
import org.mirelio.rc.client.arc.ArcFx;
import org.mirelio.rc.client.arc.Faces;
import org.mirelio.rc.client.arc.Mk;
import org.mirelio.rc.client.arc.SettingsScreen;
import org.lwjgl.glfw.GLFW;

public final class MainMapScreen extends class_437 {

    /**
     * Snapshot of one menu: its parent id, its slot list, and the value of ClientMapState's
     * menuPictures field. pictures is typed Object because it is read by reflection; keep casts it
     * back to a map of picture key to MenuPicture.
     */
    private record Cached(String parent, java.util.List<org.mirelio.rc.net.MapProtocol.MenuEntry> slots,
            Object pictures) {
    }

    /**
     * Keyed by the norm form of the menu id, so null and "" both land on "main". Entries are added
     * or replaced by remember and showCached's constructor call, and removed only by clearCache.
     */
    private static final java.util.Map<String, Cached> CACHE = new java.util.HashMap<>();

    /**
     * Looks up a private static field of ClientMapState by name on every call and makes it
     * accessible; callers pass null to get and set because the fields are static. A wrong name
     * throws, and every caller catches Throwable.
     */
    private static java.lang.reflect.Field field(String n) throws ReflectiveOperationException {
        var f = ClientMapState.class.getDeclaredField(n);
        f.setAccessible(true);
        return f;
    }

    /**
     * Copies the current menu state into CACHE. It returns early when there is no menu id or the
     * slot list is empty, so an empty reply never replaces a filled entry. The slot list is stored
     * as menuSlots returns it, and any reflective failure is swallowed with the cache left
     * unchanged.
     */
    private static void remember() {
        try {
            String id = ClientMapState.menuId();
            if (id == null || ClientMapState.menuSlots().isEmpty())
                return;

            // Example: a current menu id of "" is stored under "main", the same key showCached
            // looks up for an empty id.
            CACHE.put(norm(id), new Cached(ClientMapState.parentMenuId(),
                    ClientMapState.menuSlots(),
                    field("menuPictures").get(null)));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Resets all three static maps together, so no cached menu, folder title or pending background
     * request outlives the call.
     */
    public static void clearCache() {
        CACHE.clear();
        FOLDERS.clear();
        SILENT.clear();
    }

    // Menus requested in the background, mapped to the time until which their reply is cached without opening.
    private static final java.util.Map<String, Long> SILENT = new java.util.HashMap<>();

    /**
     * Maps null and "" to "main" and returns any other id unchanged.
     */
    private static String norm(String menu) {
        return menu == null || menu.isEmpty() ? "main" : menu;
    }

    /**
     * Marks the menu as a background request with an 8000 ms deadline, then asks the server for
     * it. A reply that arrives before the deadline is cached by received without opening a screen;
     * a later one opens the screen as usual. Nothing is sent when method_1562 returns null.
     */
    public static void preload(String menuId) {
        if (class_310.method_1551().method_1562() == null)
            return;

        String menu = norm(menuId);
        SILENT.put(menu, System.currentTimeMillis() + 8000);
        ClientPlayNetworking.send(new org.mirelio.rc.net.MapProtocol.OpenMenu(menu));
    }

    /**
     * Handles a menu reply. The silent entry is removed on the first reply for that menu, whether
     * or not its deadline has passed, so only one reply per preload is absorbed.
     */
    public static void received(org.mirelio.rc.net.MapProtocol.MainMenu packet) {
        class_310 client = class_310.method_1551();
        if (client.method_1562() == null)
            return;

        String menu = norm(packet.menuId());
        Long until = SILENT.remove(menu);
        // Background path: the reply is written into ClientMapState so remember can store it
        // through the same route as a shown menu, then the menu on screen is put back from the
        // snapshot. Maps from setMaps are not rolled back. If snapshot returned null, restore does
        // nothing and the background menu stays as the current state.
        if (until != null && until > System.currentTimeMillis()) {
            Object[] saved = snapshot();
            ClientMapState.setMaps(packet.maps());
            ClientMapState.setMenu(packet.menuId(), packet.parentId(), packet.slots());
            remember();
            restore(saved);
            // Each absorbed reply preloads its submenus that are neither cached nor pending, so
            // one preload walks down the whole menu tree; the two containsKey checks stop a
            // submenu from being requested twice.
            for (var entry : packet.slots())
                if (!entry.submenu().isEmpty() && !CACHE.containsKey(entry.submenu())
                        && !SILENT.containsKey(entry.submenu()))
                    preload(entry.submenu());
            return;
        }
        // Visible path: state is replaced and a new screen opened, whose constructor calls
        // remember and caches this reply.
        ClientMapState.setMaps(packet.maps());
        ClientMapState.setMenu(packet.menuId(), packet.parentId(), packet.slots());
        client.method_1507(new MainMapScreen());
    }

    /**
     * Reads the four menu fields in a fixed order (menuId, parentMenuId, menuSlots, menuPictures);
     * restore writes them back by the same indexes. Any failure returns null instead of a partial
     * array.
     */
    private static Object[] snapshot() {
        try {
            return new Object[] { field("menuId").get(null), field("parentMenuId").get(null),
                    field("menuSlots").get(null), field("menuPictures").get(null) };
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * A null array means the snapshot failed and nothing is written. Writes go in index order and
     * the first failing set ends the method, leaving later fields as they are.
     */
    private static void restore(Object[] s) {
        if (s == null)
            return;
        try {
            field("menuId").set(null, s[0]);
            field("parentMenuId").set(null, s[1]);
            field("menuSlots").set(null, s[2]);
            field("menuPictures").set(null, s[3]);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reuses cached pictures for the given keys by putting each one into ClientMapState's
     * incomingPictures map, but only when its texture is still found through
     * method_1531().method_34590. Example: wanted [slot:0, slot:1] with only slot:0 cached and
     * loaded copies slot:0, sets gone, sends "menu_full" and re-requests the menu. Any exception
     * sends just "menu_full".
     */
    public static void keep(String menu, java.util.List<String> wanted) {
        try {
            Cached c = CACHE.get(norm(menu));
            var cached = c == null ? null : (java.util.Map<String, ClientMapState.MenuPicture>) c.pictures();
            var incoming = (java.util.Map<String, ClientMapState.MenuPicture>) field("incomingPictures").get(null);

            boolean gone = false;
            var client = class_310.method_1551();
            for (String k : wanted) {
                ClientMapState.MenuPicture p = cached == null ? null : cached.get(k);
                if (p == null || client.method_1531().method_34590(p.texture(), null) == null) {
                    gone = true;
                    continue;
                }
                incoming.put(k, p);
            }
            // Boolean.getBoolean reads the system property arc.debug, so this prints only when it
            // is set to "true".
            if (Boolean.getBoolean("arc.debug"))
                System.out.println("[arc] keep " + menu + " " + wanted.size() + " missing=" + gone);
            if (gone) {
                ArcClient.send("menu_full", null, null);
                String m = norm(menu);
                // The silent flag is read now, before the deferred task, and the deadline is
                // renewed inside it, so a re-requested background menu still goes to the cache
                // instead of opening the screen.
                boolean silent = SILENT.containsKey(m);
                client.execute(() -> {
                    if (silent)
                        SILENT.put(m, System.currentTimeMillis() + 8000);

                    ClientPlayNetworking.send(new org.mirelio.rc.net.MapProtocol.OpenMenu(m));
                });
            }
        } catch (Throwable t) {
            ArcClient.send("menu_full", null, null);
        }
    }

    /**
     * Clears any pending background flag first, so the next reply for this menu opens the screen
     * instead of being absorbed. Returns false when nothing is cached or method_1562 or field_1724
     * is null; in that case only the server reply will show the menu. On success the new screen's
     * constructor calls remember and stores the same entry again.
     */
    public static boolean showCached(String menuId) {
        SILENT.remove(norm(menuId));
        class_310 client = class_310.method_1551();
        // Inline version of norm: an empty or null id reads the "main" entry.
        Cached c = CACHE.get(menuId == null || menuId.isEmpty() ? "main" : menuId);
        if (c == null || client.method_1562() == null || client.field_1724 == null)
            return false;

        try {
            field("menuId").set(null, menuId == null || menuId.isEmpty() ? "main" : menuId);
            field("parentMenuId").set(null, c.parent());
            field("menuSlots").set(null, c.slots());
            field("menuPictures").set(null, c.pictures());
            client.method_1507(new MainMapScreen());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * home picks the app grid; menu is the menu id at construction time, or "" for the home
     * screen.
     */
    private final boolean home;
    private final String menu;

    public MainMapScreen() {
        this(false);
    }

    public MainMapScreen(boolean home) {
        super(class_2561.method_43470(home ? "Arcphone" : "World Map"));
        this.home = home;
        this.menu = home ? "" : ClientMapState.menuId();
        if (!home)
            remember();
    }

    public boolean isHome() {
        return home;
    }

    public String menu() {
        return menu;
    }

    /**
     * Fallback list of twelve apps, used only when ArcClient.apps is empty. Twelve exactly fills
     * the 4 by 3 grid, so the scrollbar stays hidden for it.
     */
    private static final java.util.List<ArcClient.HomeApp> APPS = java.util.List.of(
            app("World map", "map", "#3E9B4C", "minimap open", ""),
            app("Trainer card", "trainer", "#2B3D57", "trainercard", ""),
            app("Battle pass", "bp", "#E6A21C", "battlepass", ""),
            app("GTS", "gts", "#3B78C4", "gts", ""),
            app("Cosmetics", "cosmetics", "#C9548E", "cosmetics", ""),
            app("Pok\u00e9Builder", "builder", "#7457C2", "pokebuilder", ""),
            app("Leaderboard", "leaderboard", "#E0801A", "leaderboard", ""),
            app("Bank", "bank", "#25897E", "bank", ""),
            app("Raids", "raid", "#C8443E", "raids", ""),
            app("Battle Factory", "battle", "#3B5378", "battlefactory", ""),
            app("Quest", "flag", "#8A6A2E", "quests", ""),
            app("Discord", "discord", "#4A55B8", "", "https://discord.com/invite/example"));

    /**
     * Fills the twelve-component HomeApp with the name first, icon fourth, colour fifth, command
     * sixth and URL tenth; every other component is "", 0 or false. The argument order must follow
     * the record's component order.
     */
    private static ArcClient.HomeApp app(String n, String i, String c, String cmd, String u) {
        return new ArcClient.HomeApp(n, "", 0, i, c, cmd, "", false, "", u, "", "");
    }

    /**
     * Server-sent apps win whenever the list is not empty; the fallback list is never merged with
     * them.
     */
    private static java.util.List<ArcClient.HomeApp> apps() {
        var a = ArcClient.apps;
        return a.isEmpty() ? APPS : a;
    }

    /**
     * Parses the app colour, with or without a leading '#'. Example: "#3E9B4C" has six digits and
     * becomes 0xFF3E9B4C, fully opaque; "80FF0000" has eight and is read as ARGB 0x80FF0000. Any
     * other length, a null colour or bad hex falls back to Apps.color with the icon and grid
     * index.
     */
    private static int color(ArcClient.HomeApp a, int i) {
        String s = a.color() == null ? "" : a.color().trim();
        if (s.startsWith("#"))
            s = s.substring(1);
        try {
            if (s.length() == 6)
                return 0xFF000000 | Integer.parseInt(s, 16);
            if (s.length() == 8)
                return (int) Long.parseLong(s, 16);
        } catch (NumberFormatException ignored) {
        }
        return Apps.color(a.icon() == null ? "" : a.icon(), i);
    }

    /**
     * Decides whether an app tile is active or greyed out, in this order: a URL, open target or
     * menu makes it available; an empty command does not; a console or server runAs, or a command
     * with a player or uuid placeholder, does. Otherwise the first word of the command must be a
     * child of the client's command tree root, e.g. "gts open" checks "gts".
     */
    private static boolean available(ArcClient.HomeApp app) {
        if (!app.url().isEmpty() || !app.open().isEmpty() || !app.menu().isEmpty())
            return true;
        if (app.command().isEmpty())
            return false;

        if (app.runAs().equalsIgnoreCase("console") || app.runAs().equalsIgnoreCase("server"))
            return true;

        if (app.command().contains("{player}") || app.command().contains("%player%") || app.command().contains("{uuid}"))
            return true;

        var c = class_310.method_1551();
        if (c.method_1562() == null)
            return false;

        try {
            var root = c.method_1562().method_2886().getRoot();
            // An empty root is treated as available, so apps are not greyed out before any
            // commands are known.
            if (root.getChildren().isEmpty())
                return true;

            return root.getChild(app.command().split(" ")[0]) != null;
        } catch (Throwable t) {
            return true;
        }
    }

    /**
     * Runs a tapped app with the precedence URL, then open target (friends, messages, settings),
     * then menu, then command. The close flag is checked after any branch, so an app can both act
     * and close the screen.
     */
    private void runApp(ArcClient.HomeApp app) {
        var client = class_310.method_1551();
        if (!app.url().isEmpty())
            class_156.method_668().method_670(app.url());
        else if (app.open().equalsIgnoreCase("friends"))
            ArcClient.openFriends(this);
        else if (app.open().equalsIgnoreCase("messages"))
            ArcClient.openMessages(this, null);
        else if (app.open().equalsIgnoreCase("settings"))
            client.method_1507(new SettingsScreen(this));
        else if (!app.menu().isEmpty()) {
            // Records the app name as the folder title for the header; the picture slot is null.
            // "main" is skipped because the root header always shows its own title.
            if (!app.menu().equalsIgnoreCase("main"))
                FOLDERS.put(app.menu(), new Object[] { app.name(), null });

            // Shows the cached menu at once if there is one, then asks the server; because
            // showCached cleared the background flag, the reply replaces the cached view.
            showCached(app.menu());
            ClientPlayNetworking.send(new org.mirelio.rc.net.MapProtocol.OpenMenu(app.menu()));
        } else if (client.method_1562() != null && !app.command().isEmpty()) {
            // The map app shows the cached main menu right away while its command runs.
            if (app.command().trim().equalsIgnoreCase("minimap open"))
                showCached("main");

            // An app from the server list is run by its index in a "home_run" message; a fallback
            // app is not in that list, gets -1, and sends its command text instead. indexOf relies
            // on record equality.
            int idx = ArcClient.apps.indexOf(app);
            if (idx >= 0) {
                var run = new com.google.gson.JsonObject();
                run.addProperty("t", "home_run");
                run.addProperty("i", idx);
                ArcClient.send(run);
            } else
                client.method_1562().method_45730(app.command());
        }
        if (app.close())
            client.method_1507(null);
    }

    /**
     * Chooses the badge count: an explicit badge key first (battlepass uses bp[3], the
     * rewards-to-claim count bpCard also shows), then the open target (friends counts requests
     * plus unread messages), then keywords in the command through badge.
     */
    private static int appBadge(ArcClient.HomeApp a) {
        String b = a.badge() == null ? "" : a.badge().toLowerCase(java.util.Locale.ROOT);
        if (b.equals("battlepass"))
            return ArcClient.bp != null && ArcClient.bp.length > 3 ? ArcClient.bp[3] : 0;

        if (b.equals("friends"))
            return ArcClient.requests.size();

        if (b.equals("messages"))
            return ArcClient.unreadMessages();

        if (a.open().equalsIgnoreCase("friends"))
            return ArcClient.requests.size() + ArcClient.unreadMessages();

        if (a.open().equalsIgnoreCase("messages"))
            return ArcClient.unreadMessages();

        return badge(a.command());
    }

    /**
     * Built item stacks keyed by "id#model", shared across screens.
     */
    private static final java.util.Map<String, class_1799> APP_STACKS = new java.util.HashMap<>();

    /**
     * Builds the item shown for an app. Ids containing '[' are parsed with class_2291, using the
     * registry lookup from method_29091, when method_1562 is present; other ids come from
     * ArcFx.stack. If parsing throws, the part before '[' is used. A nonzero model is set as a
     * component on the result. The returned stack is the cached instance, so callers share it.
     */
    public static class_1799 appStack(String id, int model) {
        String key = id + "#" + model;
        class_1799 cached = APP_STACKS.get(key);
        if (cached != null)
            return cached;

        class_1799 result;
        try {
            if (id.contains("[") && class_310.method_1551().method_1562() != null) {
                var parser = new class_2291(class_310.method_1551().method_1562().method_29091());
                var reader = new com.mojang.brigadier.StringReader(id.trim());
                class_2291.class_7215 stack = parser.method_9789(reader);
                result = new class_1799(stack.comp_628(), 1, stack.comp_2439());
            } else
                result = ArcFx.stack(id.trim()).method_7972();
        } catch (Throwable t) {
            result = ArcFx.stack(id.split("\\[")[0].trim()).method_7972();
        }
        if (model != 0)
            result.method_57379(net.minecraft.class_9334.field_49637, new net.minecraft.class_9280(model));

        // Once over 200 entries the whole map is dropped rather than single entries, so each id is
        // rebuilt at most once per flush.
        if (APP_STACKS.size() > 200)
            APP_STACKS.clear();
        APP_STACKS.put(key, result);
        return result;
    }

    /**
     * Draws an app's icon with the precedence item stack, then Apps.icon, then an Mk icon when
     * Mk.hasIcon accepts the name, then the app name's first letter in upper case, or "?" for an
     * empty name.
     */
    private static void appIcon(class_332 ctx, ArcClient.HomeApp app, float ix, float iy, float sz) {
        float cx = ix + sz / 2, cy = iy + sz / 2 - 1;
        if (!app.item().isEmpty()) {
            var pose = ctx.method_51448();
            pose.method_22903();
            // The 16-pixel item is moved to 16 left of and above the centre and scaled by 2, so it
            // fills 32 pixels centred on the tile.
            pose.method_46416(cx - 16, cy - 16, 0);
            pose.method_22905(2f, 2f, 1f);
            ctx.method_51427(appStack(app.item(), app.model()), 0, 0);
            pose.method_22909();
            return;
        }
        String ic = app.icon() == null ? "" : app.icon();
        if (Apps.icon(ctx, ic, cx, cy, sz))
            return;

        if (!ic.isEmpty() && Mk.hasIcon(ic)) {
            Mk.icon(ctx, ic, cx - 13, cy - 13, 26, 0xFFFFFFFF);
            return;
        }
        Mk.textC(ctx, app.name().isEmpty() ? "?" : app.name().substring(0, 1).toUpperCase(java.util.Locale.ROOT), cx,
                cy, 24, 2, 0xFFFFFFFF);
    }

    /**
     * Draws the scrollable app grid. Example geometry: cw = (414 - 10 * 3) / 4 = 96 and ch = (300
     * - 4 * 2) / 3 ≈ 97.3, with a 54-pixel tile centred in each cell.
     */
    private void apps(class_332 ctx, float mx, float my) {
        float x = 26, y = 102, w = 414, h = 300, gap = 10, gy = 4;
        int cols = 4, rows = 3;
        float cw = (w - gap * (cols - 1)) / cols;
        float ch = (h - gy * (rows - 1)) / rows;
        float ico = 54;
        var all = apps();

        // Example: 13 apps give 4 rows, so maxScroll = 4 - 3 = 1.
        // Twelve or fewer apps give 0, and the bar is hidden.
        int totalRows = Math.max(1, (all.size() + cols - 1) / cols);
        int maxScroll = Math.max(0, totalRows - rows);
        // Scrolling changes appScroll without limits, so it is clamped here on every frame.
        appScroll = Math.max(0, Math.min(appScroll, maxScroll));

        for (int n = 0; n < rows * cols; n++) {
            // Example: with appScroll 1, the first drawn cell n = 0 is app index 4, the start of
            // the second row.
            int idx = appScroll * cols + n;
            if (idx >= all.size())
                break;

            var a = all.get(idx);
            float cx = x + n % cols * (cw + gap), cy = y + n / cols * (ch + gy);
            // Unavailable apps get a grey tile, no hover lift and no click target; hovering them
            // only sets the tooltip.
            boolean on = available(a);
            boolean hov = on && Mk.in(mx, my, cx, cy, cw, ch);
            float lift = hov ? -4 : 0;
            float ix = cx + (cw - ico) / 2, iy = cy + 6 + lift;

            Apps.tile(ctx, ix, iy, ico, on ? color(a, idx) : 0xFFA3ACBB, hov);

            appIcon(ctx, a, ix, iy, ico);
            int ab = appBadge(a);
            if (ab > 0)
                Mk.badge(ctx, ix + ico + 2, iy + 2, ab);

            Mk.textC(ctx, Mk.fit(ctx, a.name(), 13, 1, cw - 4), cx + cw / 2, iy + ico + 6 + 8, 13, 1,
                    on ? (hov ? 0xFF16233A : 0xFF2B3D57) : 0xFFA3ACBB);
            if (on)
                hits.add(cx, cy, cw, ch, () -> runApp(a));
            else if (Mk.in(mx, my, cx, cy, cw, ch)) {
                tip = a.name() + " is not available on this server.";
                tipX = mx;
                tipY = my;
            }
        }

        if (maxScroll > 0) {
            // Thumb length is the visible share of the track, at least 24: 13 apps give 4 rows, th
            // = 300 * 3 / 4 = 225, and at scroll 1 the thumb sits at y + 75.
            float tw = 3, th = Math.max(24, h * rows / totalRows), ty = y + (h - th) * appScroll / maxScroll;
            Mk.pill(ctx, 443, y, tw, h, 0xFFDCD2B2);
            Mk.pill(ctx, 443, ty, tw, th, 0xFF2B3D57);
        }
    }

    /**
     * A slot can be used when it is not a placeholder and has a command, a submenu, or a map id
     * that matches one of the known maps.
     */
    private boolean usable(org.mirelio.rc.net.MapProtocol.MenuEntry s) {
        return !s.placeholder() && (!s.command().isEmpty() || !s.submenu().isEmpty()
                || ClientMapState.maps().stream().anyMatch(m -> m.id().equals(s.mapId())));
    }

    /**
     * Set on each render; null before the first frame, so clicks are ignored until then.
     */
    private Mk.Phone phone;
    /**
     * Rebuilt on every frame and read by method_25402, so click targets always match the last
     * drawn frame.
     */
    private final Mk.Hits hits = new Mk.Hits();
    /**
     * Tooltip text set by whichever card the mouse is over during render; null means no tooltip.
     */
    private String tip;
    private float tipX;
    private float tipY;

    /**
     * Renders one frame: phone geometry is recomputed from the screen size, the mouse is mapped
     * into phone coordinates, and hits and tip are reset before the body is drawn. The layout is
     * the home grid, the root destinations (no parent menu) or the map chooser. Mk.end sits in
     * finally so it pairs with Mk.begin even when drawing throws.
     */
    @Override
    public void method_25394(class_332 ctx, int absoluteMouseX, int absoluteMouseY, float delta) {
        phone = Mk.horizontal(field_22789, field_22790);

        var p = phone;
        float mx = p.mx(absoluteMouseX);
        float my = p.my(absoluteMouseY);
        hits.clear();
        tip = null;
        boolean root = ClientMapState.parentMenuId().isEmpty();
        Mk.begin(ctx, p);
        try {
            Mk.paper(ctx, p.w(), p.h(), 0xFFF4EFDC);

            Mk.status(ctx, p.w(), false);
            header(ctx, root, mx, my);
            if (home) {
                apps(ctx, mx, my);
                bpCard(ctx, mx, my);
                eventCard(ctx, mx, my);
                friendsCard(ctx, mx, my);
            } else if (root) {
                destinations(ctx, mx, my);
                bpCard(ctx, mx, my);
                eventCard(ctx, mx, my);
                friendsCard(ctx, mx, my);
            } else
                mapChooser(ctx, mx, my);

            ticker(ctx);
            if (tip != null) {
                float tw = Mk.width(ctx, tip, 12, 0) + 20;
                // The tooltip goes 10 right of and 30 above the cursor, clamped so its right edge
                // stays at or left of 770 and its top at or below 30; the z shift of 700 puts it
                // over everything drawn before.
                float tx = Math.min(tipX + 10, 770 - tw), ty = Math.max(30, tipY - 30);
                ctx.method_51448().method_22903();
                ctx.method_51448().method_46416(0, 0, 700);

                Mk.rr(ctx, tx, ty, tw, 24, 8, 0xFF2B3D57);
                Mk.textMid(ctx, tip, tx + 10, ty + 12, 12, 0, 0xFFFFFFFF);
                ctx.method_51448().method_22909();
            }
        } finally {
            Mk.end(ctx);
        }

        Mk.frame(ctx, p, absoluteMouseX, absoluteMouseY);
    }

    /**
     * Draws the header and the in-game clock. Example: ticks 6000 gives hour (6 + 6) % 24 = 12,
     * minute 0, day 1; ticks 18500 gives hour (18 + 6) % 24 = 0, minute 500 * 60 / 1000 = 30. With
     * no world, 6000 is used, so the clock reads 12:00. Night runs from 19:00 to before 06:00.
     */
    private void header(class_332 ctx, boolean root, float mx, float my) {
        var client = class_310.method_1551();
        long ticks = client.field_1687 == null ? 6000 : client.field_1687.method_8532();
        int hour = (int) ((ticks % 24000 / 1000 + 6) % 24);
        int minute = (int) (ticks % 1000 * 60 / 1000);
        long day = ticks / 24000 + 1;
        boolean night = hour >= 19 || hour < 6;
        if (home) {
            // The greeting is picked once per screen instance and reused on later frames.
            if (hello == null)
                hello = org.mirelio.rc.client.arc.Hello.pick(ctx, hour, 520);
            Mk.text(ctx, Mk.fit(ctx, hello, 22, 2, 520), 26, 35 + 8.5f, 22, 2, 0xFF2B3D57);
            // ArcClient.online wins when it is zero or more; otherwise the size of method_2880's
            // list is used, or 0 with no connection.
            int on = ArcClient.online >= 0 ? ArcClient.online
                    : client.method_1562() == null ? 0 : client.method_1562().method_2880().size();

            Mk.text(ctx, java.time.LocalDate.now().getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL,
                    java.util.Locale.ENGLISH) + " \u00b7 in-game day " + day + " \u00b7 " + on + " online", 26,
                    65 + 9.5f, 13, 0, 0xFF6E6753);
        } else {
            Mk.pill(ctx, 26, 52, 86, 30, Mk.in(mx, my, 26, 52, 86, 30) ? 0xFF3B5378 : 0xFF2B3D57);
            float pw = 14 + 6 + Mk.width(ctx, "Back", 14, 1);
            Mk.icon(ctx, "left", 26 + (86 - pw) / 2, 60, 14, 0xFFFFFFFF);
            Mk.textMid(ctx, "Back", 26 + (86 - pw) / 2 + 20, 67, 14, 1, 0xFFFFFFFF);
            hits.add(26, 52, 86, 30, this::back);
            // FOLDERS holds the title and optional picture stored when this submenu was opened;
            // without an entry the title falls back to "Destinations".
            Object[] meta = root ? null : FOLDERS.get(ClientMapState.menuId());
            String title = root ? "World map" : meta == null ? "Destinations" : (String) meta[0];
            var folderIcon = meta == null ? null : (ClientMapState.MenuPicture) meta[1];
            float tx = 24 + 100;
            if (root) {
                Apps.tile(ctx, 24 + 100, 35 + 12, 40, 0xFF3E9B4C, false);
                Apps.icon(ctx, "map", 24 + 120, 35 + 31, 40);
                tx = 24 + 152;
            }

            else if (folderIcon != null) {
                Mk.rr(ctx, 24 + 100, 35 + 12, 40, 40, 10, 0xFF2B3D57);
                Mk.cover(ctx, folderIcon.texture(), folderIcon.width(), folderIcon.height(), 24 + 102, 35 + 14, 36, 36,
                        8, 0xFF2B3D57);
                tx = 24 + 152;
            }
            Mk.text(ctx, Mk.fit(ctx, title, 22, 2, 540 - tx), tx, 35 + 8.5f, 22, 2, 0xFF2B3D57);
            // Counts only real slots, so placeholders do not add to "n destinations"; n of 1 uses
            // the singular.
            int n = 0;
            for (var s : ClientMapState.menuSlots())
                if (!s.placeholder())
                    n++;

            float cx = tx + Mk.text(ctx, root ? "Home" : "World map", tx, 35 + 39.5f, 13, 0, 0xFF6E6753) + 4;
            Mk.icon(ctx, "right", cx, 35 + 42, 11, 0xFF6E6753);
            Mk.text(ctx, Mk.fit(ctx, title + " \u00b7 " + n + (n == 1 ? " destination" : " destinations"), 13, 0,
                    540 - cx - 16), cx + 15, 35 + 39.5f, 13, 0, 0xFF6E6753);
        }
        String t = String.format("%02d:%02d", hour, minute);
        float w = Mk.spacedW(ctx, t, 34, 3, 1f);
        // Right-aligns the spaced clock text so it ends at x 754, and the sun or moon icon sits 36
        // to its left.
        float sx = 754 - (w - 1f);
        Mk.spaced(ctx, t, sx, 35 + 40, 34, 3, 0xFF2B3D57, 1f);
        Mk.icon(ctx, night ? "moon" : "sun", sx - 36, 35 + 25, 26, night ? 0xFF3B5378 : 0xFFE0801A);
    }

    /**
     * Menu id to {title, picture or null}, filled when a folder is opened from a slot or an app
     * and read by header. It is static, so titles outlive the screen that stored them.
     */
    private static final java.util.Map<String, Object[]> FOLDERS = new java.util.HashMap<>();
    /**
     * Scroll rows per screen instance; a new screen starts at row 0.
     */
    private int homeScroll;
    private int mapScroll;

    /**
     * Draws a slot's picture and reports whether one was found. Lookup order: the "slot:<index>"
     * picture, then "map:<mapId>", then the map thumbnail with the summary's width and height
     * times 16 as its source size. false tells the caller to draw slotIcon instead.
     */
    private static boolean slotPicture(class_332 ctx, int slot,
            org.mirelio.rc.net.MapProtocol.MenuEntry s, float x, float y, float w, float h, float r, int tint) {
        var pic = ClientMapState.menuPicture("slot:" + slot);
        if (pic == null && !s.mapId().isEmpty())
            pic = ClientMapState.menuPicture("map:" + s.mapId());

        if (pic != null) {
            Mk.cover(ctx, pic.texture(), pic.width(), pic.height(), x, y, w, h, r, tint);
            return true;
        }
        if (!s.mapId().isEmpty()) {
            var tex = ClientMapState.thumbnail(s.mapId());
            var sum = ClientMapState.summary(s.mapId());
            if (tex != null && sum != null) {
                Mk.cover(ctx, tex, sum.width() * 16, sum.height() * 16, x, y, w, h, r, tint);
                return true;
            }
        }
        return false;
    }

    /**
     * Draws a coloured fallback tile for a slot. The kind comes from Apps.kind on label and
     * command, with "map" for map slots that match no kind. Icon size is min(64, 0.75 * min(w,
     * h)): an 86 by 98 card gives 64. If Apps.icon draws nothing, the label's first letter is
     * drawn.
     */
    private static void slotIcon(class_332 ctx, int slot,
            org.mirelio.rc.net.MapProtocol.MenuEntry s, boolean on, float x, float y, float w, float h, float r) {
        String kind = Apps.kind(s.label(), s.command());
        if (kind.isEmpty() && !s.mapId().isEmpty())
            kind = "map";
        Mk.rr(ctx, x, y, w, h, r, on ? Apps.color(kind, slot) : 0xFFA3ACBB);
        if (!Apps.icon(ctx, kind, x + w / 2, y + h / 2, Math.min(64, Math.min(w, h) * 0.75f)))
            Mk.textC(ctx, s.label().isEmpty() ? "?" : s.label().substring(0, 1).toUpperCase(java.util.Locale.ROOT),
                    x + w / 2, y + h / 2, 30, 2, 0xFFFFFFFF);
    }

    /**
     * Precedence: submenu, then map (missing summary, generated or not), then plain "Open" for
     * command slots.
     */
    private String subLabel(org.mirelio.rc.net.MapProtocol.MenuEntry s) {
        if (!s.submenu().isEmpty())
            return "More places";
        if (!s.mapId().isEmpty()) {
            var summary = ClientMapState.summary(s.mapId());
            return summary == null ? "Not available" : summary.generated() ? "View map" : "Not generated";
        }
        return "Open";
    }

    /**
     * Root layout: a 4-column, 2-row page of 96 by 145 cards on the left, scrolled by homeScroll.
     * Placeholders are drawn locked with no click target. Folder slots get two stacked tabs behind
     * the card and a layers mark.
     */
    private void destinations(class_332 ctx, float mx, float my) {
        var all = ClientMapState.menuSlots();
        int cols = 4, totalRows = Math.max(1, (all.size() + cols - 1) / cols), rows = 2;
        int maxScroll = Math.max(0, totalRows - rows);
        homeScroll = Math.max(0, Math.min(homeScroll, maxScroll));
        float cw = 96, ch = 145, cy = 102;
        for (int n = 0; n < rows * cols; n++) {
            int idx = homeScroll * cols + n;
            if (idx >= all.size())
                break;

            var s = all.get(idx);
            float cx = 26 + n % cols * (cw + 10), y = cy + n / cols * (ch + 10);
            if (s.placeholder()) {
                Mk.dashedBox(ctx, cx, y, cw, ch, 12, 2, 0xFFDCD2B2, 0xFFF0EAD4);
                Mk.icon(ctx, "lock", cx + (cw - 22) / 2, y + 50.5f, 22, 0xFFA3ACBB);
                Mk.textC(ctx, "Coming soon", cx + cw / 2, y + 87.5f, 12, 0, 0xFFA3ACBB);
                continue;
            }
            boolean on = usable(s), hov = on && Mk.in(mx, my, cx, y, cw, ch), sub = !s.submenu().isEmpty();
            if (sub) {
                Mk.box(ctx, cx + 14, y - 8, 68, 20, 8, 2, 0xFFCDBF98, 0xFFE3D9BA);
                Mk.box(ctx, cx + 7, y - 4, 82, 20, 9, 2, 0xFFD6CAA6, 0xFFEFE6CB);
            }
            float sh = hov ? -3 : 0;
            if (hov)
                Mk.rr(ctx, cx - 1, y + sh + 8, cw + 2, ch, 14, 0x262B3D57);
            int accent = hov ? 0xFFFFFFFF : 0xFFFBF8EE;
            Mk.rr(ctx, cx, y + sh + 3, cw, ch, 12, 0xFFDCD2B2);
            Mk.box(ctx, cx, y + sh, cw, ch, 12, 2, hov ? 0xFF2B3D57 : 0xFFDCD2B2, accent);
            float tx = cx + 5, ty = y + sh + 5, tw = 86, th = 98;
            if (!slotPicture(ctx, idx, s, tx, ty, tw, th, 8, accent))
                slotIcon(ctx, idx, s, on, tx, ty, tw, th, 8);
            if (!on)
                Mk.rr(ctx, tx, ty, tw, th, 8, 0x99F4EFDC);
            if (sub) {
                Mk.rr(ctx, tx + 6, ty + 6, 22, 22, 7, 0xD12B3D57);
                Mk.icon(ctx, "layers", tx + 10, ty + 10, 14, 0xFFFFFFFF);
            }
            if (hov) {
                Mk.pill(ctx, tx + tw - 30, ty + th - 30, 24, 24, 0xFF2B3D57);
                Mk.icon(ctx, "right", tx + tw - 24, ty + th - 24, 12, 0xFFFFFFFF);
            }

            int b = badge(s.command());
            if (b > 0)
                Mk.badge(ctx, cx + cw - 4, y + sh + 4, b);
            Mk.textC(ctx, Mk.fit(ctx, s.label(), 14, 2, cw - 8), cx + cw / 2, y + sh + 113 + 5.4f, 14, 2,
                    on ? 0xFF2B3D57 : 0xFFA3ACBB);
            Mk.textC(ctx, Mk.fit(ctx, subLabel(s), 11, 0, cw - 8), cx + cw / 2, y + sh + 129 + 5.4f, 11, 0,
                    0xFF6E6753);
            // Unusable cards still get a click target; open checks usable again and returns
            // without acting.
            hits.add(cx, y + sh, cw, ch, () -> open(idx));
            if (!on && Mk.in(mx, my, cx, y, cw, ch)) {
                tip = s.label() + " is not configured on this server.";
                tipX = mx;
                tipY = my;
            }
        }
        if (maxScroll > 0) {
            // The track is a fixed 300 pixels tall; thumb size and position follow the same rule
            // as the app grid.
            float sy = cy, sh = 300, bar = 3, th = Math.max(24, sh * rows / totalRows),
                    ty = sy + (sh - th) * homeScroll / maxScroll;
            Mk.pill(ctx, 443, sy, bar, sh, 0xFFDCD2B2);
            Mk.pill(ctx, 443, ty, bar, th, 0xFF2B3D57);
        }
    }

    /**
     * Nested menu layout: wider 173 by 144 cards with a label and arrow, 4 columns by 2 rows
     * scrolled by mapScroll, scrollbar at x 758. Here only usable cards get a click target.
     */
    private void mapChooser(class_332 ctx, float mx, float my) {
        var all = ClientMapState.menuSlots();
        int cols = 4, totalRows = Math.max(1, (all.size() + cols - 1) / cols), rows = 2;
        float cw = 173, ch = 144, gap = 12, x = 26, y = 102, gy = 12;
        int maxScroll = Math.max(0, totalRows - rows);
        mapScroll = Math.max(0, Math.min(mapScroll, maxScroll));
        for (int n = 0; n < rows * cols; n++) {
            int idx = mapScroll * cols + n;
            if (idx >= all.size())
                break;

            var s = all.get(idx);
            float cx = x + n % cols * (cw + gap), ey = y + n / cols * (ch + gy);
            if (s.placeholder()) {
                Mk.dashedBox(ctx, cx, ey, cw, ch, 12, 2, 0xFFDCD2B2, 0xFFF0EAD4);
                Mk.icon(ctx, "lock", cx + (cw - 22) / 2, ey + 48, 22, 0xFFA3ACBB);
                Mk.textC(ctx, "Coming soon", cx + cw / 2, ey + 86, 12, 0, 0xFFA3ACBB);
                continue;
            }
            boolean on = usable(s), hov = on && Mk.in(mx, my, cx, ey, cw, ch);
            float sh = hov ? -3 : 0;
            if (hov)
                Mk.rr(ctx, cx - 1, ey + sh + 8, cw + 2, ch, 14, 0x262B3D57);
            int a = hov ? 0xFFFFFFFF : 0xFFFBF8EE;
            Mk.rr(ctx, cx, ey + sh + 3, cw, ch, 12, 0xFFDCD2B2);
            Mk.box(ctx, cx, ey + sh, cw, ch, 12, 2, hov ? 0xFF2B3D57 : 0xFFDCD2B2, a);
            float tx = cx + 6, ty = ey + sh + 6, tw = 161, th = 94;
            if (!slotPicture(ctx, idx, s, tx, ty, tw, th, 8, a))
                slotIcon(ctx, idx, s, on, tx, ty, tw, th, 8);
            if (!on)
                Mk.rr(ctx, tx, ty, tw, th, 8, 0x99F4EFDC);
            if (!s.submenu().isEmpty()) {
                Mk.rr(ctx, tx + 6, ty + 6, 22, 22, 7, 0xD12B3D57);
                Mk.icon(ctx, "layers", tx + 10, ty + 10, 14, 0xFFFFFFFF);
            }
            Mk.text(ctx, Mk.fit(ctx, s.label(), 15, 2, cw - 60), cx + 12, ey + sh + 100 + 6, 15, 2,
                    on ? 0xFF2B3D57 : 0xFFA3ACBB);
            Mk.text(ctx, subLabel(s), cx + 12, ey + sh + 118 + 6, 12, 0, 0xFF6E6753);
            if (on) {
                Mk.pill(ctx, cx + cw - 38, ey + sh + ch - 36, 26, 26, hov ? 0xFF3B5378 : 0xFF2B3D57);
                Mk.icon(ctx, "right", cx + cw - 31, ey + sh + ch - 29, 12, 0xFFFFFFFF);
                hits.add(cx, ey + sh, cw, ch, () -> open(idx));
            } else if (Mk.in(mx, my, cx, ey, cw, ch)) {
                tip = s.label() + " is not configured on this server.";
                tipX = mx;
                tipY = my;
            }
        }
        if (maxScroll > 0) {
            float sy = y, sh = 300, bar = 3, th = Math.max(24, sh * rows / totalRows),
                    ty = sy + (sh - th) * mapScroll / maxScroll;
            Mk.pill(ctx, 758, sy, bar, sh, 0xFFDCD2B2);
            Mk.pill(ctx, 758, ty, bar, th, 0xFF2B3D57);
        }
    }

    /**
     * Badge from command keywords, case-insensitive: "battlepass" shows bp[3] once bp has more
     * than three values, and anything containing "friend" (e.g. "friends list") shows the pending
     * request count. A null command gives 0.
     */
    private static int badge(String command) {
        if (command == null)
            return 0;

        String c = command.toLowerCase(java.util.Locale.ROOT);
        if (c.contains("battlepass") && ArcClient.bp != null && ArcClient.bp.length > 3)
            return ArcClient.bp[3];

        if (c.contains("friend"))
            return ArcClient.requests.size();

        return 0;
    }

    /**
     * Reads ArcClient.bp as level [0], XP [1], XP needed [2], rewards to claim [3] and max level
     * [4]; fewer than five values shows "Loading...". The bar fills fully at max level or when [2]
     * is zero or less, which avoids dividing by zero; otherwise 150 / 600 gives 0.25. Any click on
     * the card runs the battlepass command.
     */
    private void bpCard(class_332 ctx, float mx, float my) {
        float x = 454, y = 102, w = 300, h = 112;
        boolean hov = Mk.in(mx, my, x, y, w, h);
        Mk.card(ctx, x, y, w, h, 10, hov ? 0xFFFFFDF5 : 0xFFFBF8EE);
        int[] s = ArcClient.bp;
        Mk.item(ctx, "cobblemon:exp_candy_xl", x + 12, y + 11, 16);
        Mk.textMid(ctx, "Battle pass", x + 34, y + 19, 14, 2, 0xFF2B3D57);
        if (s == null || s.length < 5) {
            Mk.textR(ctx, "Loading...", x + w - 12, y + 19, 12, 0, 0xFF6E6753);
        } else {
            boolean max = s[0] >= s[4];
            Mk.textR(ctx, "Level " + s[0] + " / " + s[4], x + w - 12, y + 19, 12, 0, 0xFF6E6753);
            float bw = Mk.pillW(ctx, "Lv " + s[0], 22, 9, 13, 1);
            Mk.button(ctx, "Lv " + s[0], x + 12, y + 34, 22, 9, 13, 2, false);
            String nx = max ? "MAX" : "Lv " + (s[0] + 1);
            float nw = Mk.pillW(ctx, nx, 22, 9, 13, 1);
            Mk.button(ctx, nx, x + w - 12 - nw, y + 34, 22, 9, 13, 0, false);
            Mk.bar(ctx, x + 12 + bw + 8, y + 37, w - 24 - bw - nw - 16, 16, max ? 1f : s[2] <= 0 ? 1f : (float) s[1]
                    / s[2], 0xFFF7BE3A, max ? "MAX" : s[1] + " / " + s[2] + " XP");
            boolean has = s[3] > 0;
            slot(ctx, x + 12, y + 62, 40, has);
            Mk.item(ctx, has ? "cobblemon:rare_candy" : "cobblemon:exp_candy_l", x + 12 + 4, y + 62 + 4, 32);
            Mk.text(ctx, has ? s[3] + " reward" + (s[3] > 1 ? "s" : "") + " to claim"
                    : max ? "Battle pass complete" : "Keep playing to level up", x + 62, y + 65.5f, 13, 2, 0xFF2B3D57);
            Mk.text(ctx, max ? "Every level unlocked" : s[2] - s[1] + " XP to level " + (s[0] + 1), x + 62, y + 83, 13,
                    0, 0xFF6E6753);
        }
        hits.add(x, y, w, h, () -> command("battlepass"));
    }

    /**
     * A lit slot gets a pulsing glow scaled by Mk.wave plus gold colours; an unlit one is a plain
     * box.
     */
    static void slot(class_332 ctx, float x, float y, float size, boolean lit) {
        if (lit) {
            float b = Mk.wave(1.8f, 0);
            Mk.glow(ctx, x + size / 2, y + size / 2, size * 0.55f + 4 * b, 0xF7BE3A, 0.55f * b);
        }
        Mk.box(ctx, x, y, size, size, 8, 2, lit ? 0xFFF7BE3A : 0xFFDCD2B2, lit ? 0xFFFFF5D6 : 0xFFF8F3E4);
    }

    /**
     * Shows the first event in list order whose end is still ahead, not the one ending soonest,
     * with a live mark, time left and an optional warp button. With none active it shows up to two
     * news entries.
     */
    private void eventCard(class_332 ctx, float mx, float my) {
        float x = 454, y = 222, w = 300, h = 92;
        Mk.card(ctx, x, y, w, h);
        long now = ArcClient.now();
        ArcClient.Event active = null;
        for (var e : ArcClient.events)
            if (e.ends() > now) {
                active = e;
                break;
            }
        if (active != null) {
            Mk.icon(ctx, "live", x + 12, y + 11, 16, Mk.alpha(0xFFC8443E, 1f - 0.75f * Mk.wave(1.6f, 0)));
            Mk.textMid(ctx, "Event live", x + 34, y + 19, 14, 2, 0xFF2B3D57);
            Mk.icon(ctx, "clock", x + w - 12
                    - Mk.textR(ctx, ArcFx.left(active.ends() - now), x + w - 12, y + 19, 12, 0, 0xFF6E6753) - 17,
                    y + 12.5f, 13, 0xFF6E6753);
            Mk.disc(ctx, x + 32, y + 62, 22, 0xFF2B3D57);
            Mk.disc(ctx, x + 32, y + 62, 20, 0xFF6390F0);
            Mk.disc(ctx, x + 32 - 7, y + 62 - 7, 4.4f, 0x59FFFFFF);
            Mk.item(ctx, "minecraft:firework_rocket", x + 32 - 12, y + 62 - 12, 24);
            boolean warp = !active.warp().isEmpty();
            float ww = warp ? Mk.pillW(ctx, "Warp", 26, 14, 14, 1) : 0;
            float tx = x + 62, tw = w - 62 - 12 - (warp ? ww + 10 : 0);
            Mk.text(ctx, Mk.fit(ctx, active.title(), 13, 2, tw), tx, y + 37f + 8.5f, 13, 2, 0xFF2B3D57);
            Mk.text(ctx, Mk.fit(ctx, active.desc(), 13, 0, tw), tx, y + 54.5f + 8.5f, 13, 0, 0xFF6E6753);
            if (warp) {
                float cx = x + w - 12 - ww;
                Mk.button(ctx, "Warp", cx, y + 49, 26, 14, 14, 3, Mk.in(mx, my, cx, y + 49, ww, 26));
                // The event id is copied into a local so the click target keeps this event even if
                // the list changes later.
                String id = active.id();
                hits.add(cx, y + 49, ww, 26, () -> {
                    ArcClient.send("event_warp", "id", id);
                    class_310.method_1551().method_1507(null);
                });
            }
        } else {
            Mk.icon(ctx, "star", x + 12, y + 11, 16, 0xFFE0801A);
            Mk.textMid(ctx, "Latest news", x + 34, y + 19, 14, 2, 0xFF2B3D57);
            var list = ArcClient.newsList();
            if (list.isEmpty())
                Mk.text(ctx, "Nothing new yet. Events show up here.", x + 12, y + 40, 13, 0, 0xFF6E6753);

            for (int i = 0; i < Math.min(2, list.size()); i++) {
                var n = list.get(i);
                float ny = y + 36 + i * 23;
                Mk.item(ctx, ArcFx.iconItem(n.icon()), x + 12, ny + 2, 16);
                Mk.text(ctx, Mk.fit(ctx, n.text(), 13, 0, 210), x + 34, ny + 1, 13, 0, 0xFF2B3D57);
                Mk.textR(ctx, ArcFx.ago(now - n.t()).replace(" ago", ""), x + w - 12, ny + 10, 11, 0, 0xFF6E6753);
            }
        }
    }

    /**
     * Greedy word wrap into at most lines lines. A word that would push the line past width
     * flushes it; once lines lines are out the rest is dropped, and the last line is shortened
     * with Mk.fit. A single word wider than width stays on its own line. Null or empty text gives
     * an empty list.
     */
    private static java.util.List<String> wrap(class_332 ctx, String text, float size, float width, int lines) {
        var out = new java.util.ArrayList<String>();
        if (text == null || text.isEmpty())
            return out;

        var line = new StringBuilder();
        for (String word : text.split(" ")) {
            if (line.length() > 0 && Mk.width(ctx, line + " " + word, size, 0) > width) {
                out.add(line.toString());
                line = new StringBuilder();
                if (out.size() == lines)
                    break;
            }
            if (line.length() > 0)
                line.append(' ');

            line.append(word);
        }
        if (out.size() < lines && line.length() > 0)
            out.add(line.toString());

        if (out.size() == lines)
            out.set(lines - 1, Mk.fit(ctx, out.get(lines - 1), size, 0, width));

        return out;
    }

    /**
     * The top 36 pixels open the friends list; below them one chat row opens that chat. Online
     * friends are listed before offline ones, up to three faces overlap at 16-pixel steps, and
     * "+N" counts the rest.
     */
    private void friendsCard(class_332 ctx, float mx, float my) {
        float x = 454, y = 322, w = 300, h = 80;
        boolean hv = Mk.in(mx, my, x, y, w, 36);
        Mk.card(ctx, x, y, w, h, 10, 0xFFFBF8EE);
        Mk.icon(ctx, "user", x + 12, y + 13.5f, 15, 0xFF2B3D57);
        int online = ArcClient.friendsOnline(), req = ArcClient.requests.size();
        float th = Mk.textMid(ctx, "Friends", x + 33, y + 21, 14, 2, hv ? 0xFF16233A : 0xFF2B3D57);
        if (online > 0)
            Mk.textMid(ctx, online + " online", x + 33 + th + 8, y + 21, 12, 0, 0xFF3E9B4C);
        else if (req > 0)
            Mk.textMid(ctx, req + " request" + (req > 1 ? "s" : ""), x + 33 + th + 8, y + 21, 12, 0, 0xFFE0801A);
        java.util.List<ArcClient.Friend> rows = new java.util.ArrayList<>();
        for (var f : ArcClient.friends)
            if (f.online())
                rows.add(f);

        for (var f : ArcClient.friends)
            if (!f.online())
                rows.add(f);

        int limit = Math.min(3, rows.size());
        String more = rows.size() > limit ? "+" + (rows.size() - limit) : "";
        // Example: three faces and "+2" start the row at x + w - 12 - (width of "+2" + 6) - (22 +
        // 2 * 16), so the last face ends just before the count.
        float fx = x + w - 12 - (more.isEmpty() ? 0 : Mk.width(ctx, more, 12, 0) + 6) - (limit > 0 ? 22 + (limit - 1) * 16 : 0);
        for (int i = 0; i < limit; i++) {
            var fr = rows.get(i);
            float ax = fx + i * 16;
            Mk.disc(ctx, ax + 11, y + 21, 13, 0xFFFBF8EE);
            face(ctx, fr, ax, y + 10, 22);
            if (!fr.online())
                Mk.disc(ctx, ax + 11, y + 21, 11, 0x88F4EFDC);
        }
        if (!more.isEmpty())
            Mk.textR(ctx, more, x + w - 12, y + 21, 12, 0, 0xFF6E6753);
        if (req > 0)
            Mk.badge(ctx, x + w - 4, y + 2, req);
        hits.add(x, y, w, 36, () -> ArcClient.openFriends(this));

        // Prefer chats with unread messages, then the most recent one.
        ArcClient.Chat chat = null;
        // Chats with lastT of 0 or less are never picked; among the rest an unread chat beats a
        // read one, and on a tie the larger lastT wins.
        for (var c : ArcClient.chats)
            if (c.lastT() > 0 && (chat == null || c.unread() > 0 && chat.unread() == 0 || (c.unread() > 0) == (chat.unread() > 0) && c.lastT() > chat.lastT()))
                chat = c;

        float ry = y + 38, rh = 32;
        boolean rowHov = Mk.in(mx, my, x + 12, ry, w - 24, rh);
        Mk.rr(ctx, x + 12, ry, w - 24, rh, 9, rowHov ? 0xFFEDE4CA : 0xFFF1EAD3);
        if (chat == null) {
            Mk.icon(ctx, "chat", x + 22, ry + 9, 14, 0xFF6E6753);
            Mk.textMid(ctx, ArcClient.friends.isEmpty() ? "Add a friend to start chatting" : "No messages yet - say hi!", x + 44, ry + 16, 13, 0, 0xFF6E6753);
            hits.add(x + 12, ry, w - 24, rh, () -> {
                if (ArcClient.friends.isEmpty())
                    ArcClient.openFriends(this);
                else
                    ArcClient.openMessages(this, null);
            });
        } else {
            var c = chat;
            Faces.rounded(ctx, c.id(), c.name(), x + 18, ry + 5, 22, 5, rowHov ? 0xFFEDE4CA : 0xFFF1EAD3);
            String when = ArcFx.ago(ArcClient.now() - c.lastT()).replace(" ago", "");
            float tw = Mk.width(ctx, when, 11, 0);
            // Reserves 24 pixels for the unread badge only when there is one.
            float rw = (c.unread() > 0 ? 24 : 0);
            Mk.textR(ctx, when, x + w - 22 - rw, ry + 16, 11, 0, 0xFF6E6753);
            String prefix = c.lastMine() ? "You: " : c.name() + ": ";
            // Width left for the preview between the text start at x + 48 and the time label; if
            // the sender prefix alone doesn't fit, only the shortened prefix is drawn.
            float avail = (x + w - 22 - rw - tw - 8) - (x + 48);
            float pw = Mk.width(ctx, prefix, 13, 2);
            if (pw < avail) {
                Mk.textMid(ctx, prefix, x + 48, ry + 16, 13, 2, 0xFF2B3D57);
                Mk.textMid(ctx, Mk.fit(ctx, c.lastText(), 13, 0, avail - pw), x + 48 + pw, ry + 16, 13, 0, 0xFF2B3D57);
            } else
                Mk.textMid(ctx, Mk.fit(ctx, prefix, 13, 2, avail), x + 48, ry + 16, 13, 2, 0xFF2B3D57);
            if (c.unread() > 0)
                Mk.badge(ctx, x + w - 6 - rw, ry + 16, c.unread());

            hits.add(x + 12, ry, w - 24, rh, () -> ArcClient.openMessages(this, c.id()));
        }
    }

    /**
     * Draws a friend's face as a disc. The skin comes from the connection's player entry by name
     * (method_2874), else Faces.skin. The 8-pixel face is scaled by size / 8 to fill size pixels,
     * then the corners are covered row by row. Any exception draws a plain brown disc instead.
     */
    private static void face(class_332 ctx, ArcClient.Friend f, float x, float y, float size) {
        var client = class_310.method_1551();
        try {
            net.minecraft.class_8685 skin = null;
            if (client.method_1562() != null) {
                var info = client.method_1562().method_2874(f.name());
                if (info != null)
                    skin = info.method_52810();
            }
            if (skin == null)
                skin = Faces.skin(f.id(), f.name());

            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(x, y, 0);
            ctx.method_51448().method_22905(size / 8f, size / 8f, 1);

            net.minecraft.class_7532.method_52722(ctx, skin, 0, 0, 8);
            ctx.method_51448().method_22909();

            // Mask the square face's corners row by row to make it round.
            float c = size / 2f;
            // Eight floats per pixel row (two rectangles of x, y, width, height), so the buffer
            // fits every row; copyOf trims it to the rows actually filled.
            float[] flat = new float[(int) size * 8];
            int n = 0;
            for (int j = 0; j < size; j++) {
                // Circle half-width at the middle of row j. Example size 22: c = 11, row 0 has dy
                // = -10.5, den = 10.75, half ≈ 3.28, so a 7.72-pixel strip is covered at each
                // edge.
                float dy = j + 0.5f - c, den = c * c - dy * dy;
                if (den < 0)
                    den = 0;
                float half = (float) Math.sqrt(den), inset = c - half;
                // Only a row through the exact centre (odd sizes) has nothing to cover and is
                // skipped.
                if (half >= c)
                    continue;

                flat[n++] = x;
                flat[n++] = y + j;
                flat[n++] = inset;
                flat[n++] = 1;
                flat[n++] = x + c + half;
                flat[n++] = y + j;
                flat[n++] = inset;
                flat[n++] = 1;
            }
            Mk.rects(ctx, java.util.Arrays.copyOf(flat, n), 0xFFFBF8EE);
        } catch (Exception ignored) {
            Mk.disc(ctx, x + size / 2, y + size / 2, size / 2, 0xFF8E5A44);
        }
    }

    /**
     * Scrolling news strip along the bottom: up to eight news items, or one welcome line when
     * there are none. Each item takes 44 + text width + 22 pixels, drawn in a clip from x 75 to
     * 775, after which the left panel with the live mark is drawn over the start.
     */
    private void ticker(class_332 ctx) {
        float w = 784, x = -2, y = 412, h = 30;
        Mk.rect(ctx, x, y, w, h, 0xFFDCD2B2);
        Mk.rect(ctx, x, y + 2, w, h - 2, 0xFFEBE3CA);
        var news = ArcClient.newsList();
        java.util.List<String> texts = new java.util.ArrayList<>();
        java.util.List<String> icons = new java.util.ArrayList<>();
        for (int i = 0; i < Math.min(8, news.size()); i++) {
            texts.add(news.get(i).text());
            icons.add(news.get(i).icon());
        }
        if (texts.isEmpty()) {
            texts.add("Welcome on Brightmoor! Add friends from the Friends card.");
            icons.add("friend");
        }
        float[] widths = new float[texts.size()];
        float total = 0;
        for (int i = 0; i < texts.size(); i++) {
            widths[i] = 44 + Mk.width(ctx, texts.get(i), 13, 0) + 22;
            total += widths[i];
        }
        // The strip moves max(total, 705) / 26 pixels per unit of ArcFx.clock() and wraps by
        // total, so the cycle repeats with no seam; short lists move at least as fast as a
        // 705-pixel list.
        float offset = 75 - ArcFx.clock() * Math.max(total, 705) / 26 % total;
        Mk.clip(ctx, 75, y + 2, w - 79, h - 4);
        // Repeats the list up to four times so a short list still reaches the right edge; items
        // fully outside 75 to 780 are skipped but still advance offset.
        for (int pass = 0; pass < 4 && offset < 780; pass++)
            for (int i = 0; i < texts.size(); i++) {
                if (offset + widths[i] > 75 && offset < 780) {
                    Mk.item(ctx, ArcFx.iconItem(icons.get(i)), offset + 22, y + 5, 16);
                    Mk.textMid(ctx, texts.get(i), offset + 44, y + 13, 13, 0, 0xFF2B3D57);
                }
                offset += widths[i];
            }
        Mk.unclip(ctx);
        Mk.rect(ctx, x, y + 2, 77, h - 2, 0xFF2B3D57);
        Mk.blinkDot(ctx, 31, 427, 3, 0xFFFF7A6E);
        Mk.textMid(ctx, "LIVE", 39, 427, 12, 0, 0xFFFFFFFF);
    }

    /**
     * Sends c through method_45730 only when method_1562 is present; otherwise the click does
     * nothing.
     */
    private static void command(String c) {
        var client = class_310.method_1551();
        if (client.method_1562() != null)
            client.method_1562().method_45730(c);
    }

    /**
     * Acts on a slot click. A folder stores its label and slot picture for the header, resets
     * mapScroll, shows any cached copy and asks the server for fresh data. A command closes the
     * screen and sends RunSlot with the menu id and slot index, so the server finds the action by
     * index. Otherwise it requests the map with the generation version already known.
     */
    private void open(int slot) {
        if (field_22787 == null || field_22787.method_1562() == null)
            return;

        var all = ClientMapState.menuSlots();
        if (slot >= all.size())
            return;

        var s = all.get(slot);
        if (!usable(s))
            return;

        if (!s.submenu().isEmpty()) {
            FOLDERS.put(s.submenu(), new Object[] { s.label(), ClientMapState.menuPicture("slot:" + slot) });
            mapScroll = 0;
            showCached(s.submenu());
            ClientPlayNetworking.send(new org.mirelio.rc.net.MapProtocol.OpenMenu(s.submenu()));
        } else if (!s.command().isEmpty()) {
            field_22787.method_1507(null);
            ClientPlayNetworking.send(new org.mirelio.rc.net.MapProtocol.RunSlot(ClientMapState.menuId(), slot));
        } else
            ClientPlayNetworking.send(new org.mirelio.rc.net.MapProtocol.RequestMap(s.mapId(),
                    ClientMapState.knownGenerationVersion(s.mapId())));
    }

    /**
     * Handles only the left button after the first frame: the orb goes back, and any other left
     * click is matched in phone coordinates against the last frame's hits. Anything else goes to
     * the parent handler.
     */
    @Override
    public boolean method_25402(double rawMouseX, double rawMouseY, int button) {
        if (button == 0 && phone != null) {
            if (phone.onOrb(rawMouseX, rawMouseY)) {
                back();
                return true;
            }
            if (hits.click(phone.mx(rawMouseX), phone.my(rawMouseY)))
                return true;
        }
        return super.method_25402(rawMouseX, rawMouseY, button);
    }

    /**
     * Back from the orb, the Back pill or Backspace goes through ArcNav; structuralBack holds the
     * move up one level.
     */
    private void back() {
        org.mirelio.rc.client.arc.ArcNav.back(this);
    }

    /**
     * Goes up one level: the home screen, or a screen with no connection, closes. A root menu
     * opens the home screen; a nested menu shows its cached parent and asks the server for it, and
     * that reply opens the parent.
     */
    public void structuralBack() {
        if (field_22787 == null)
            return;
        if (home || field_22787.method_1562() == null) {
            field_22787.method_1507(null);
            return;
        }
        org.mirelio.rc.client.arc.ArcNav.markBack();
        String parent = ClientMapState.parentMenuId();
        if (parent.isEmpty())
            field_22787.method_1507(new MainMapScreen(true));
        else {
            showCached(parent);
            ClientPlayNetworking.send(new org.mirelio.rc.net.MapProtocol.OpenMenu(parent));
        }
    }

    /**
     * Scroll row of the app grid for this screen instance, clamped in apps.
     */
    private int appScroll;

    /**
     * Each wheel event moves one row whatever its size; scrolling up (positive amountY) lowers the
     * row. The field depends on the layout, and the value is clamped on the next render, so the
     * event is always consumed.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double amountX, double amountY) {
        if (home)
            appScroll -= (int) Math.signum(amountY);
        else if (ClientMapState.parentMenuId().isEmpty())
            homeScroll -= (int) Math.signum(amountY);
        else
            mapScroll -= (int) Math.signum(amountY);
        return true;
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // Backspace goes back one level, like the orb and the Back pill.
        if (key == GLFW.GLFW_KEY_BACKSPACE) {
            back();
            return true;
        }
        return super.method_25404(key, scan, mods);
    }

    /**
     * Greeting chosen on the first home frame and kept for this screen instance.
     */
    private String hello;

    @Override
    public boolean method_25421() {
        return false;
    }
}
