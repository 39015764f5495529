package com.zenrerex.showdownhud;

import com.cobblemon.mod.common.api.text.TextKt;
import com.cobblemon.mod.common.client.CobblemonResources;
import com.cobblemon.mod.common.client.gui.battle.widgets.BattleMessagePane;

import java.lang.reflect.Field;

import net.minecraft.class_2561;
import net.minecraft.class_332;

/**
 * The battle log as a movable, resizable window. Dragging the body moves it,
 * dragging the bottom-right grip resizes it, a click on the grip without moving
 * toggles between two height presets, and a right-click outside the grip resets
 * to the defaults. Position and size persist in a properties file in the config
 * directory.
 */
public final class ChatLayout {
    private ChatLayout() {}

    public static final int DEFAULT_W = 169;
    public static final int DEFAULT_H = 55;
    public static final int EXPANDED_H = 101; // second height preset
    private static final int DEFAULT_RIGHT = 12; // gap to the screen's right edge
    private static final int DEFAULT_BOTTOM = 30; // gap to the screen's bottom edge
    private static final int MIN_W = 110;
    private static final int MIN_H = 30;
    private static final int GRIP_W = 16;
    /**
     * Kept equal to the frame's foot strip (gb in drawFrame), so the grip covers exactly the
     * bottom-right corner.
     */
    private static final int GRIP_H = 15; // = the frame's bottom strip height
    private static final net.minecraft.class_2960 FRAME =
            net.minecraft.class_2960.method_60655("cobblemon", "textures/gui/battle/battle_log.png");

    private static int width = DEFAULT_W;
    private static int height = DEFAULT_H;
    /**
     * The window is anchored by its gaps to the right and bottom edges. It keeps that corner when
     * the screen size changes.
     */
    private static int right = DEFAULT_RIGHT; // stored margins (x/y computed)
    private static int bottom = DEFAULT_BOTTOM;
    private static boolean loaded;

    private enum Mode { NONE, MOVE, RESIZE }
    private static Mode mode = Mode.NONE;
    private static boolean movedDuringDrag;
    private static double startMouseX;
    private static double startMouseY;
    private static int startX, startY, startW, startH;
    private static int wrapWidthAtDragStart;

    /** The display panes to re-wrap on a resize; weak keys drop closed screens. */
    private static final java.util.Map<BattleMessagePane, Boolean>
            panes = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private static void load() {
        if (loaded) return;
        // Set before reading, so a missing or unreadable file is not retried on every call.
        loaded = true;
        java.io.File file = configFile();
        if (file == null || !file.isFile()) return;
        java.util.Properties props = new java.util.Properties();
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            props.load(in);
            width = Integer.parseInt(props.getProperty("chat.width", String.valueOf(DEFAULT_W)));
            height = Integer.parseInt(props.getProperty("chat.height", String.valueOf(DEFAULT_H)));
            right = Integer.parseInt(props.getProperty("chat.right", String.valueOf(DEFAULT_RIGHT)));
            bottom = Integer.parseInt(props.getProperty("chat.bottom", String.valueOf(DEFAULT_BOTTOM)));
        } catch (Exception e) {
            // A bad value in any one key resets all four, so the layout is never partly loaded.
            width = DEFAULT_W; height = DEFAULT_H; right = DEFAULT_RIGHT; bottom = DEFAULT_BOTTOM;
        }
    }

    private static void save() {
        java.io.File file = configFile();
        if (file == null) return;
        java.util.Properties props = new java.util.Properties();
        props.setProperty("chat.width", String.valueOf(width));
        props.setProperty("chat.height", String.valueOf(height));
        props.setProperty("chat.right", String.valueOf(right));
        props.setProperty("chat.bottom", String.valueOf(bottom));
        try {
            java.io.File dir = file.getParentFile();
            if (dir != null) dir.mkdirs();
            try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                props.store(out, "Cobblemon Showdown HUD - battle log position/size (GUI pixels)");
            }
        } catch (Exception ignored) {}
    }

    private static java.io.File configFile() {
        try {
            java.io.File gameDir = Mc.client().field_1697;
            return new java.io.File(new java.io.File(gameDir, "config"), "cobblemon_showdown_hud.properties");
        } catch (Throwable t) {
            return null;
        }
    }

    public static int width() {
        load();
        // Never below MIN_W, even on a screen narrower than that. Example: a 100-pixel-wide screen
        // still gives 110.
        return Math.max(MIN_W, Math.min(width, Math.max(MIN_W, Mc.screenWidth())));
    }

    public static int height() {
        load();
        return Math.max(MIN_H, Math.min(height, Math.max(MIN_H, Mc.screenHeight())));
    }

    public static int x() {
        // The stored gap is applied, then the box is pushed left to fit on screen and right to
        // stay at or past 0.
        return Math.max(0, Math.min(Mc.screenWidth() - right - width(), Mc.screenWidth() - width()));
    }

    public static int y() {
        return Math.max(0, Math.min(Mc.screenHeight() - bottom - height(), Mc.screenHeight() - height()));
    }

    /** Width of the text region inside the frame. */
    public static int textWidth() {
        return width() - GRIP_W;
    }

    /** Height of the text region inside the frame. */
    public static int textHeight() {
        return height() - 9;
    }

    /** Width at which log lines are wrapped. */
    public static int wrapWidth() {
        // At the default width of 169 this wraps lines at 146.
        return width() - 23;
    }

    /** Draws the frame as a nine-slice of the battle log texture stretched to the current size. */
    public static void drawFrame(class_332 g, float opacity) {
        int bx = x(), by = y(), bw = width(), bh = height();
        int gx = 5, gr = 16, gy = 6, gb = 15;          // head / mid / foot strips
        // Source middle strips of the texture: 169-5-16 = 148 wide and 55-6-15 = 34 tall.
        int mw = DEFAULT_W - gx - gr, mh = DEFAULT_H - gy - gb; // src mid sizes
        // Only the middle strips stretch. Example: a width of 200 gives a middle 179 wide while
        // the corners stay fixed.
        int iw = bw - gx - gr, ih = bh - gy - gb;      // scaled mid sizes
        // {source offset, source size, target position, target size}
        int[][] cols = {{0, gx, bx, gx},
                {gx, mw, bx + gx, iw},
                {gx + mw, gr, bx + gx + iw, gr}};
        int[][] rows = {{0, gy, by, gy},
                {gy, mh, by + gy, ih},
                {gy + mh, gb, by + gy + ih, gb}};
        for (int[] c : cols)
            for (int[] r : rows)
                Mc.blitRegion(g, FRAME, c[2], r[2], c[3], r[3],
                        c[0], r[0], c[1], r[1], DEFAULT_W, DEFAULT_H, opacity);
    }

    public static boolean contains(double mx, double my) {
        int bx = x(), by = y();
        return mx >= bx && mx < bx + width() && my >= by && my < by + height();
    }

    private static boolean onGrip(double mx, double my) {
        int bx = x(), by = y();
        return mx >= bx + width() - GRIP_W && mx < bx + width()
                && my >= by + height() - GRIP_H && my < by + height();
    }

    /** True on the pane's scrollbar strip: a press there scrolls the log and
     *  must not move the box. */
    private static boolean onScrollbar(double mx, double my) {
        // A 3-pixel strip starting 15 pixels in from the right edge, covering the text height
        // below the head strip.
        int sx = x() + width() - 15;
        return mx >= sx && mx < sx + 3 && my >= y() + 6
                && my < y() + 6 + textHeight();
    }

    /** LMB: grip = resize, body = move, scrollbar = left to the pane.
     *  RMB outside the grip = reset to the defaults. */
    public static boolean mouseClicked(double mx, double my, int button) {
        if (!Mc.battleScreenOpen() || !contains(mx, my)) return false;
        if (button == 1 && !onGrip(mx, my)) {
            int oldWrap = wrapWidth();
            width = DEFAULT_W; height = DEFAULT_H; right = DEFAULT_RIGHT; bottom = DEFAULT_BOTTOM;
            save();
            // The log is re-wrapped only if the reset actually changed the wrap width.
            if (oldWrap != wrapWidth()) rewrapAll();
            return true;
        }
        // Returning false lets the pane handle scrollbar presses and other buttons.
        if (button != 0 || onScrollbar(mx, my)) return false;
        mode = onGrip(mx, my) ? Mode.RESIZE : Mode.MOVE;
        movedDuringDrag = false;
        startMouseX = mx; startMouseY = my;
        // Start geometry is captured so every drag step is measured from the press point, and
        // rounding errors do not build up.
        startX = x(); startY = y(); startW = width(); startH = height();
        wrapWidthAtDragStart = wrapWidth();
        return true;
    }

    /** Under 2px of total travel never moves or resizes, so a plain click on
     *  the grip still toggles the height. */
    public static boolean mouseDragged(double mx, double my) {
        if (mode == Mode.NONE) return false;
        int dx = (int) Math.round(mx - startMouseX);
        int dy = (int) Math.round(my - startMouseY);
        // Sum of horizontal and vertical travel; once it reaches 2 the drag stays a move for the
        // rest of the press.
        if (Math.abs(dx) + Math.abs(dy) >= 2) movedDuringDrag = true;
        if (!movedDuringDrag) return true;
        int sw = Mc.screenWidth(), sh = Mc.screenHeight();
        if (mode == Mode.MOVE) {
            int nx = Math.max(0, Math.min(startX + dx, sw - startW));
            int ny = Math.max(0, Math.min(startY + dy, sh - startH));
            // The clamped position is turned back into margins, the form in which the layout is
            // stored.
            right = sw - nx - startW;
            bottom = sh - ny - startH;
        } else {
            // MIN_W wins over the screen limit, so near the right edge the box may extend past the
            // screen.
            int nw = Math.max(MIN_W, Math.min(startW + dx, sw - startX));
            int nh = Math.max(MIN_H, Math.min(startH + dy, sh - startY));
            width = nw; height = nh;
            right = sw - startX - nw;
            bottom = sh - startY - nh;
        }
        return true;
    }

    /** Per-frame: ends a drag once the left button is released or the battle
     *  screen is gone. A grip click without movement toggles the height preset;
     *  then the layout is saved and the log re-wrapped if the wrap width changed. */
    public static void tick() {
        if (mode == Mode.NONE) return;
        // Read the real button state from GLFW.
        boolean down;
        // tick is the only place a drag ends, so the button is polled directly each frame.
        try {
            long win = Mc.client().method_22683().method_4490();
            down = org.lwjgl.glfw.GLFW.glfwGetMouseButton(win, org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_1) == org.lwjgl.glfw.GLFW.GLFW_PRESS;
        } catch (Throwable t) {
            // If polling fails, the button counts as released, so the drag ends rather than
            // sticking.
            down = false;
        }
        if (down && Mc.battleScreenOpen()) return;
        if (mode == Mode.RESIZE && !movedDuringDrag) {
            // The threshold is (55+101)/2 = 78. Heights below it switch to 101, others to 55.
            height = height() < (DEFAULT_H + EXPANDED_H) / 2 ? EXPANDED_H : DEFAULT_H;
            // The bottom gap is recomputed so the top edge stays where the press started.
            bottom = Math.max(0, Mc.screenHeight() - startY - height);
        }
        mode = Mode.NONE;
        save();
        // Re-wrapping rebuilds the whole log, so it only runs when the wrap width changed.
        if (wrapWidth() != wrapWidthAtDragStart) rewrapAll();
    }

    public static void register(BattleMessagePane pane) {
        // Only the key matters; the value is just a marker.
        panes.put(pane, Boolean.TRUE);
    }

    /** Bold + wrap one raw message at the current wrap width. */
    public static java.util.List<net.minecraft.class_5481> wrap(class_2561 raw) {
        var bold = TextKt.bold(raw.method_27661());
        var styled = TextKt.font(bold, CobblemonResources.INSTANCE.getDEFAULT_LARGE());
        return net.minecraft.class_2477.method_10517()
                .method_30933(Mc.font().method_27527().method_27495(styled, wrapWidth(), styled.method_10866()));
    }

    /** Re-wrap every raw message at the current width and rebuild both the
     *  queue's line buffer and each registered pane's entries. The queue field
     *  and the pane's entry methods are not public, hence reflection.
     *  Failures are swallowed. */
    public static void rewrapAll() {
        try {
            var battle = com.cobblemon.mod.common.client.CobblemonClient.INSTANCE.getBattle();
            if (battle == null) return;
            var raws = BattleTracker.rawMessages();
            if (raws.isEmpty()) return;
            java.util.List<net.minecraft.class_5481> lines = new java.util.ArrayList<>();
            for (class_2561 r : raws) lines.addAll(wrap(r));
            var queue = battle.getMessages();
            // Reflective lookups are resolved once and cached in static fields.
            if (queueMessages == null) {
                queueMessages = com.cobblemon.mod.common.client.battle.ClientBattleMessageQueue.class
                        .getDeclaredField("messages");
                queueMessages.setAccessible(true);
            }
            @SuppressWarnings("unchecked")
            var qList = (java.util.List<net.minecraft.class_5481>) queueMessages.get(queue);
            // The queue's own list is refilled in place with the new wrapped lines.
            qList.clear();
            qList.addAll(lines);
            // Resolve the reflective methods once.
            if (clearEntries == null) {
                clearEntries = net.minecraft.class_350.class.getDeclaredMethod("method_25339");
                clearEntries.setAccessible(true);
                addEntry = BattleMessagePane.class.getDeclaredMethod("addEntry",
                        BattleMessagePane.BattleMessageLine.class);
                addEntry.setAccessible(true);
            }
            // Snapshot under the monitor of the synchronized map.
            java.util.List<BattleMessagePane> registered;
            // Iterating a synchronized map's key set requires holding its monitor. The copy lets
            // the reflective calls run without holding the lock.
            synchronized (panes) {
                registered = new java.util.ArrayList<>(panes.keySet());
            }
            for (var pane : registered) {
                clearEntries.invoke(pane);
                for (net.minecraft.class_5481 line : lines)
                    addEntry.invoke(pane, new BattleMessagePane.BattleMessageLine(pane, line));
                pane.method_25307(pane.method_25331());
            }
        } catch (Throwable ignored) {}
    }

    private static Field queueMessages;
    private static java.lang.reflect.Method clearEntries, addEntry;
}
