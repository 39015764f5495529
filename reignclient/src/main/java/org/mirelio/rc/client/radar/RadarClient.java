package org.mirelio.rc.client.radar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.mirelio.rc.client.gts.GtsModels;
import org.mirelio.rc.net.RadarProtocol;

/**
 * Client side of the radar: receives the server's menu data, opens the {@link RadarScreen},
 * and draws the little combo widget on the game HUD.
 */
public final class RadarClient {

    static RadarProtocol.Menu menu;
    static RadarProtocol.Combo combo = new RadarProtocol.Combo(false, "", "", 0);
    static String message = "";
    static long messageTime;

    // ---- the combo widget --------------------------------------------------------------------
    // Position/scale/side of the widget, persisted in config/reignclient/radar.json.

    /** Whether the combo widget is drawn on the in-game HUD ("Show combo widget" toggle). */
    private static boolean widget = true;

    static float widgetX = -1, widgetY = -1; // -1 = default (left edge, vertically centred); else fractions of screen
    static float widgetScale = 1.0f;         // 0.5–2.5
    static boolean widgetLeft;               // false = right, true = left
    private static boolean loaded;

    static final int SQUARE = 28, WIDGET_H = 28, TAB_H = 13;
    /** The pixel-style frame colours:
     *  DARK #2F2F2F · MID #8D8D8D · LIGHT #C6C6C6 · SHADE #676767. */
    private static final int DARK = 0xFF2F2F2F, MID = 0xFF8D8D8D, LIGHT = 0xFFC6C6C6, SHADE = 0xFF676767;
    private static final int WINDOW = 0xC826262A;

    private RadarClient() {
    }

    public static void init() {
        // Packets arrive off the client thread, so the update is handed to the client's executor,
        // which is where the HUD reads these static fields.
        ClientPlayNetworking.registerGlobalReceiver(RadarProtocol.Menu.TYPE, (menu, ctx) -> ctx.client().execute(() -> {
            RadarClient.menu = menu;
            combo = menu.combo();
            // An empty message leaves the previous message and its timestamp in place.
            if (!menu.message().isEmpty()) {
                message = menu.message();
                messageTime = System.currentTimeMillis();
            }
            class_310 mc = ctx.client();
            // A menu packet that arrives while a RadarScreen is already open only refreshes the
            // data and does not reopen it.
            if (menu.open() && mc.field_1724 != null && !(mc.field_1755 instanceof RadarScreen)) {
                mc.method_1507(new RadarScreen());
            }
        }));
        ClientPlayNetworking.registerGlobalReceiver(RadarProtocol.ComboHud.TYPE,
                (hud, ctx) -> ctx.client().execute(() -> combo = hud.combo()));
        HudRenderCallback.EVENT.register(RadarClient::drawWidget);
    }

    /** Send a radar request for the given bucket, if the server accepts it. */
    static void request(String bucket) {
        if (ClientPlayNetworking.canSend(RadarProtocol.Request.TYPE)) {
            ClientPlayNetworking.send(new RadarProtocol.Request(bucket));
        }
    }

    /** Wipe all server-provided menu data. */
    public static void clear() {
        menu = null;
        combo = new RadarProtocol.Combo(false, "", "", 0);
        message = "";
    }

    // ---- widget config persisted as JSON (lenient reads) -------------------------------------

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("reignclient").resolve("radar.json");
    }

    static boolean widget() {
        // The flag is set before reading, so a missing or malformed file is tried only once rather
        // than on every frame. Keys are applied in order, so a bad value partway through keeps the
        // ones read before it.
        if (!loaded) {
            loaded = true;
            try {
                if (Files.exists(file())) {
                    JsonObject o = JsonParser.parseString(Files.readString(file(), StandardCharsets.UTF_8)).getAsJsonObject();
                    // A missing "widget" key means the widget is shown.
                    widget = !o.has("widget") || o.get("widget").getAsBoolean();
                    widgetX = o.has("x") ? o.get("x").getAsFloat() : -1;
                    widgetY = o.has("y") ? o.get("y").getAsFloat() : -1;
                    // Any side other than "left" is treated as right.
                    widgetLeft = o.has("side") && "left".equals(o.get("side").getAsString());
                    // The scale is clamped, so a stored 3.0 loads as 2.5.
                    widgetScale = o.has("scale") ? Math.max(0.5f, Math.min(2.5f, o.get("scale").getAsFloat())) : 1.0f;
                }
            } catch (Exception ignored) {
            }
        }
        return widget;
    }

    static void setWidget(boolean on) {
        // Loading first matters because save() marks the config as loaded and writes every field.
        // Without it, stored position, scale and side would be overwritten with defaults.
        widget();
        widget = on;
        save();
    }

    static void save() {
        loaded = true;
        try {
            Files.createDirectories(file().getParent());
            JsonObject o = new JsonObject();
            o.addProperty("widget", widget);
            o.addProperty("x", widgetX);
            o.addProperty("y", widgetY);
            o.addProperty("scale", widgetScale);
            o.addProperty("side", widgetLeft ? "left" : "right");
            Files.writeString(file(), o.toString(), StandardCharsets.UTF_8);
        } catch (Exception ignored) {
        }
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** Translated species name, or "?" when there is none. */
    static String speciesName(String species) {
        return species == null || species.isEmpty() ? "?" : class_2561.method_43471("cobblemon.species." + species + ".name").getString();
    }

    /** Highest tier unlocked at {@code captures} (null below the first). */
    static RadarProtocol.Tier tier(int captures) {
        // Reads the field once, since clear() may set it to null between reads.
        RadarProtocol.Menu m = menu;
        RadarProtocol.Tier t = null;
        if (m != null) {
            // The last tier whose threshold is met wins, so this gives the highest only while
            // tiers arrive in ascending capture order.
            for (RadarProtocol.Tier x : m.tiers()) if (captures >= x.captures()) t = x;
        }
        return t;
    }

    private static int tabWidth(int count) {
        return class_310.method_1551().field_1772.method_1727("x" + count) + 8;
    }

    static int widgetWidth(int count) {
        // The tab overlaps the box by its 2px border. For a text width of 12, the tab is 20 and
        // the widget is 28 + 20 - 2 = 46.
        return SQUARE + tabWidth(count) - 2;
    }

    /** Top-left corner on screen: defaults to the left edge, vertically centred; otherwise the
     *  stored screen fractions, clamped on screen. */
    static int[] widgetPos(int screenW, int screenH, int count) {
        widget();
        int w = Math.round(widgetWidth(count) * widgetScale), h = Math.round(WIDGET_H * widgetScale);
        int x = widgetX < 0 ? 4 : Math.round(widgetX * screenW);
        // By default the widget is centred vertically. With screenH 240 and h 28, y = 120 - 14 =
        // 106.
        int y = widgetY < 0 ? screenH / 2 - h / 2 : Math.round(widgetY * screenH);
        // The position is clamped so the whole widget stays on screen. If the widget is larger
        // than the screen, max(0) wins and it is pinned at 0.
        return new int[]{Math.max(0, Math.min(screenW - w, x)), Math.max(0, Math.min(screenH - h, y))};
    }

    private static void drawWidget(class_332 ctx, class_9779 tick) {
        class_310 mc = class_310.method_1551();
        RadarProtocol.Combo c = combo;
        // Nothing is drawn without an active combo with a positive count.
        if (c == null || !c.active() || c.count() <= 0 || !widget()) return;
        if (mc.field_1724 == null || mc.field_1755 != null || mc.field_1690.field_1842) return;
        int[] pos = widgetPos(ctx.method_51421(), ctx.method_51443(), c.count());
        drawWidgetAt(ctx, c, pos[0], pos[1], widgetScale);
    }

    /** Bordered box from flat fills: 1px DARK border, MID fill, LIGHT top/left highlight, SHADE bottom/right. */
    private static void frame(class_332 ctx, int x, int y, int w, int h) {
        ctx.method_25294(x + 1, y, x + w - 1, y + h, DARK);         // top/bottom bars of the 1px border
        ctx.method_25294(x, y + 1, x + w, y + h - 1, DARK);         // left/right bars
        ctx.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, MID);  // inner fill
        ctx.method_25294(x + 1, y + 1, x + w - 1, y + 2, LIGHT);    // top highlight
        ctx.method_25294(x + 1, y + 1, x + 2, y + h - 1, LIGHT);    // left highlight
        ctx.method_25294(x + 1, y + h - 2, x + w - 1, y + h - 1, SHADE); // bottom shade
        ctx.method_25294(x + w - 2, y + 1, x + w - 1, y + h - 1, SHADE); // right shade
    }

    /** Draw the combo widget at the given position and scale. */
    static void drawWidgetAt(class_332 ctx, RadarProtocol.Combo c, int ox, int oy, float scale) {
        var m = ctx.method_51448();
        m.method_22903();
        m.method_46416(ox, oy, 0);
        m.method_22905(scale, scale, 1);
        int sqW = SQUARE, tabW = tabWidth(c.count());
        // Left/right flip: when left, the count tab sits at the left edge and the species box
        // to its right; otherwise the box comes first and the tab hangs off its right side.
        int boxX, tabX;
        if (widgetLeft) {
            tabX = 0;
            boxX = tabW - 2;
        } else {
            boxX = 0;
            tabX = sqW - 2;
        }

        // The tab is bottom-aligned with the box: 28 - 13 = 15.
        int tabY = WIDGET_H - TAB_H;
        frame(ctx, tabX, tabY, tabW, TAB_H);
        ctx.method_25294(tabX + 2, tabY + 2, tabX + tabW - 2, tabY + TAB_H - 2, DARK);
        ctx.method_25294(tabX + 3, tabY + 3, tabX + tabW - 3, tabY + TAB_H - 3, 0xE626262A);

        frame(ctx, boxX, 0, sqW, WIDGET_H);
        // Knock out the inner seam where the tab meets the box.
        ctx.method_25294(widgetLeft ? boxX : boxX + sqW - 2, tabY + 2, widgetLeft ? boxX + 2 : boxX + sqW, tabY + TAB_H - 2, MID);
        ctx.method_25294(boxX + 3, 3, boxX + sqW - 3, WIDGET_H - 3, DARK);
        ctx.method_25294(boxX + 4, 4, boxX + sqW - 4, WIDGET_H - 4, WINDOW);

        // Species model drawn by GtsModels, clipped to the inner box.
        float timeAngle = (System.currentTimeMillis() % 50) / 50f;
        int ix = boxX + 4, iy = 4, iw = sqW - 8, ih = WIDGET_H - 8;
        // The clip edges are scaled and offset by hand. Floor on the near edge and ceil on the far
        // edge keep partial pixels inside.
        ctx.method_44379(ox + (int) Math.floor(ix * scale), oy + (int) Math.floor(iy * scale),
                ox + (int) Math.ceil((boxX + sqW - 4) * scale), oy + (int) Math.ceil((WIDGET_H - 4) * scale));
        try {
            // The model is drawn 3px beyond each side of the inner box and relies on the clip to
            // trim it.
            GtsModels.draw(ctx, "radar-widget", c.species(), ix - 3, iy - 3, iw + 6, ih + 6, timeAngle);
        } catch (Throwable ignored) {
            // a failing model render leaves the box empty rather than crashing the HUD
        } finally {
            // The clip is always removed, even when the model throws. The push at 189 and the pop
            // at 230 stay balanced because the failure is caught.
            ctx.method_44380();
        }

        text(ctx, "x" + c.count(), tabX + 4, tabY + 3, 1f, 0xFFFFFFFF);
        m.method_22909();
    }

    private static void text(class_332 ctx, String s, float x, float y, float scale, int color) {
        var m = ctx.method_51448();
        m.method_22903();
        // The raised z puts the count text in front of the model.
        m.method_46416(x, y, 450);
        m.method_22905(scale, scale, 1);
        ctx.method_51433(class_310.method_1551().field_1772, s, 0, 0, color, true);
        m.method_22909();
    }

    static String trim(float f) {
        // Whole values drop the decimal (2.0 gives "2"), others keep one place (1.25 gives "1.3").
        // Locale.ROOT keeps the decimal point a dot.
        return f == Math.floor(f) ? String.valueOf((int) f) : String.format(Locale.ROOT, "%.1f", f);
    }
}
