/*
 * Draws a social screen inside a phone-shaped frame and turns clicks, wheel and keys into requests
 * through ArcClient. Each frame the draw method clears hits and every panel refills it as it
 * draws, so method_25402 only acts on what the last frame laid out. Each click action either edits
 * this screen's fields or calls ArcClient.send. Friend lists, chat threads and raid state are read
 * straight from ArcClient's static fields each frame; the constructor and a two-second poll ask
 * the server for fresh data. Scroll offsets may be pushed anywhere by input and are clamped on the
 * next draw, once content height is known. Keystrokes go to the open message draft first, then to
 * the add-friend name field.
 */
package org.mirelio.rc.client.arc;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Social app — three tabs that share the client's single friends/chat state:
 * <b>Messages</b> (DM conversations + the thread with the selected one),
 * <b>Friends</b> (the list + add-by-name) and <b>Requests</b> (pending), drawn
 * on the phone frame.
 */
public final class FriendsScreen extends class_437 implements ArcNav.Inner {

    /**
     * Tab indices. They also index the name and count arrays built in tabs(), so their order must
     * match those arrays.
     */
    public static final int MESSAGES = 0;
    public static final int FRIENDS = 1;
    public static final int REQUESTS = 2;

    /** Longest accepted message. */
    private static final int MAX_LEN = 200;

    /**
     * Screen restored by method_25419 when the app is left.
     */
    private final class_437 parent;
    private int tab;
    /**
     * scroll and maxScroll belong to the friends/requests list, convScroll and convMax to the
     * conversation column, chatScroll and chatMax to the open thread. Each max is recomputed while
     * drawing and each offset is clamped there, so input handlers may leave an offset out of range
     * for one frame. chatScroll counts up from the newest message, so 0 means pinned to the
     * bottom.
     */
    private float scroll, maxScroll, convScroll, convMax, chatScroll, chatMax;
    /**
     * input is the add-friend name field: letters, digits and underscore, at most 16. draft is the
     * message being written, capped at MAX_LEN and kept free of control characters and section
     * signs.
     */
    private String input = "", draft = "";

    /**
     * focused belongs to the name field and chatFocused to the message input. Keys reach the draft
     * only while chatFocused holds on the Messages tab, with a conversation open and no report
     * sheet.
     */
    private boolean focused, chatFocused = true;
    /** Messages: which conversation ({@link ArcClient.Chat#id()}) is open. */
    private String sel = "", confirmRemove = "", confirmBlock = "";
    /**
     * Deadlines in epoch ms for the two-click confirmations. A remove or block armed at time t
     * stays armed until t + 3000, and only for the id stored in confirmRemove or confirmBlock.
     */
    private long confirmUntil, blockUntil;
    private Mk.Phone phone;
    /**
     * Click targets. They are cleared at the start of each draw and refilled by every panel as it
     * draws.
     */
    private final Mk.Hits hits = new Mk.Hits();
    /**
     * Cache of wrapped lines for bubbles, keyed by rounded width and text. It is flushed when the
     * value from Mk.real changes or when it grows past 800 entries.
     */
    private final Map<String, List<String>> wraps = new HashMap<>();
    /**
     * Time of the last raid_state request, which limits it to one every 2000 ms.
     */
    private long raidPoll;
    /**
     * Tooltip text, set by whichever hovered control draws last in the frame; null means none.
     * tipX and tipY hold the pointer position it is anchored to.
     */
    private String tip;
    private float tipX, tipY;
    /** id -> when we invited them; shown as "Sent" for a few seconds. */
    private final Map<String, Long> raidSent = new HashMap<>();
    /**
     * Mk.real value that the wraps cache was built at.
     */
    private float wrapK;

    /**
     * Opens on the Friends tab when the friend list is empty, so a player without friends lands
     * next to the add-by-name card; otherwise it opens on Messages.
     */
    public FriendsScreen(class_437 parent) { this(parent, ArcClient.friends.isEmpty() ? FRIENDS : MESSAGES, null); }

    /**
     * startSel, when given, is a conversation id. On the first frame messages() checks it against
     * ArcClient.threadId and opens it through select() if they differ.
     */
    public FriendsScreen(class_437 parent, int startTab, String startSel) {
        super(class_2561.method_43470("Friends"));
        this.parent = parent;
        this.tab = startTab;
        // Optional conversation to open straight away.
        if (startSel != null) sel = startSel;
        // Refresh both lists.
        ArcClient.send("friends", null, null);
        // Both requests go out at once. Until replies arrive, the screen draws whatever ArcClient
        // already holds.
        ArcClient.send("chats", null, null);
    }

    // ----- model ------------------------------------------------------------

    /** Conversation being read on the Messages tab, or empty. */
    public static String viewing() {
        // Returns the open conversation id only while the current screen is this one and on the
        // Messages tab. An empty sel also gives "", so a caller cannot tell "no screen" from "no
        // thread".
        return class_310.method_1551().field_1755 instanceof FriendsScreen f
                && f.tab == MESSAGES && !f.sel.isEmpty() ? f.sel : "";
    }

    /**
     * Pairs a friend entry with the row style and buttons that row() gives it.
     */
    private record Row(ArcClient.Friend f, int kind) {} // 0 friend, 1 request, 2 outgoing

    /**
     * Rebuilt from ArcClient on every call. Any tab other than FRIENDS gets incoming requests
     * first, then outgoing ones; that is what the Requests tab draws.
     */
    private List<Row> rows() {
        List<Row> l = new ArrayList<>();
        if (tab == FRIENDS) { // online first, then offline
            for (var f : ArcClient.friends) if (f.online()) l.add(new Row(f, 0));
            for (var f : ArcClient.friends) if (!f.online()) l.add(new Row(f, 0));
        } else {
            for (var f : ArcClient.requests) l.add(new Row(f, 1));
            for (var f : ArcClient.outgoing) l.add(new Row(f, 2));
        }
        return l;
    }

    /**
     * Linear search by id through the friend list. null means the id is not a current friend.
     */
    private static ArcClient.Friend friend(String id) {
        for (var f : ArcClient.friends) if (f.id().equals(id)) return f;
        return null;
    }

    /** Server history plus any friend who has no thread yet. */
    private static List<ArcClient.Chat> convs() {
        // Example: chats A and B with friends A and C give A, B and a placeholder for C. The final
        // filter then drops B, leaving A and C. When the friend list is empty the filter is
        // skipped, so server history still shows.
        List<ArcClient.Chat> l = new ArrayList<>(ArcClient.chats);
        for (var f : ArcClient.friends) {
            boolean has = false;
            for (var c : l) has |= c.id().equals(f.id());
            // Placeholder with zero unread and lastT 0, which convRow shows as having no messages
            // yet.
            if (!has) l.add(new ArcClient.Chat(f.id(), f.name(), 0, 0, 0, false, ""));
        }
        // Drop threads with people who are no longer friends.
        if (!ArcClient.friends.isEmpty()) l.removeIf(c -> friend(c.id()) == null);
        return l;
    }

    // ----- render -----------------------------------------------------------

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // Layout is rebuilt from the window size every frame. Pointer positions are converted once
        // through phone, so every hit test below compares against the same numbers used for
        // drawing.
        phone = Mk.horizontal(field_22789, field_22790);
        float mx = phone.mx(mouseX), my = phone.my(mouseY);
        // Because targets are cleared here, a click can only match something drawn in the last
        // frame. A control that is drawn without a target, such as the disabled Send button,
        // cannot be clicked.
        hits.clear();
        tip = null;

        // Keep the raid state fresh on whatever tab is open.
        long now = System.currentTimeMillis();
        // The poll runs whatever tab is open. At 60 frames a second that is one request about
        // every 120 frames.
        if (now - raidPoll > 2000) { raidPoll = now; ArcClient.send("raid_state", null, null); }

        Mk.begin(g, phone);
        // The panels sit in a try, so Mk.end runs even if one of them throws.
        try {
            Mk.paper(g, phone.w(), phone.h(), 0xFFF4EFDC);
            Mk.status(g, phone.w(), false);

            Mk.title(g, "FRIENDS", 26, 34, 728);
            tabs(g, mx, my);

            // Messages uses the full width. The other two tabs share the list on the left with two
            // cards on the right.
            if (tab == MESSAGES) {
                messages(g, mx, my);
            } else {
                list(g, mx, my);
                addCard(g, mx, my);
                // The third card shows the raid group when raids are on, otherwise
                // who is online.
                if (ArcClient.raidsOn) raidCard(g, mx, my);
                else onlineCard(g);
            }

            // Drawn after every panel, so the last hovered control's text wins. The width is text
            // plus 20, and x is clamped so the box ends by 770: a 150-wide tip at tipX 700 starts
            // at 620 instead of 710. y sits 30 above the pointer but never above 30.
            if (tip != null) { // drawn on top of everything
                float w = Mk.width(g, tip, 12, 0) + 20, x = Math.min(tipX + 10, 770 - w);
                float y = Math.max(30, tipY - 30);
                g.method_51448().method_22903();
                g.method_51448().method_46416(0, 0, 700);
                Mk.rr(g, x, y, w, 24, 8, 0xFF2B3D57);
                Mk.textMid(g, tip, x + 10, y + 12, 12, 0, 0xFFFFFFFF);
                g.method_51448().method_22909();
            }
            Mk.newsTicker(g, "Add friends to see when they come online");
        } finally {
            Mk.end(g);
        }

        // Called after Mk.end, with the unconverted mouse position rather than the converted one
        // the panels use.
        Mk.frame(g, phone, mouseX, mouseY);
    }

    /** Three tab pills (with the messages unread badge) plus the online counter. */
    private void tabs(class_332 g, float mx, float my) {
        // The Friends pill's badge counts a pending raid invite (1 or 0), not friend requests. The
        // Requests badge counts incoming requests only; outgoing ones are not counted.
        int nReq = ArcClient.requests.size(), unread = ArcClient.unreadMessages();
        String[] names = {"Messages", "Friends \u00b7 " + ArcClient.friends.size(), "Requests"};
        int[] counts = {unread, ArcClient.raidInvitePending() ? 1 : 0, nReq};
        float tx = 26, y = 80;
        for (int i = 0; i < 3; i++) {
            // The Messages pill is 20 wider to fit the chat icon, and its label moves right by the
            // same 20.
            float w = Mk.pillW(g, names[i], 28, 14, 14, 1) + (i == MESSAGES ? 20 : 0);
            boolean sel = tab == i, hov = Mk.in(mx, my, tx, y, w, 28);
            Mk.pill(g, tx, y, w, 28, sel ? 0xFF2B3D57 : hov ? 0xFF8E98A8 : 0xFFA3ACBB);
            float cx = tx + 14;
            if (i == MESSAGES) {
                Mk.icon(g, "chat", cx, y + 7, 14, 0xFFFFFFFF);
                cx += 20;
            }
            Mk.textMid(g, names[i], cx, y + 14, 14, 1, 0xFFFFFFFF);
            if (counts[i] > 0) Mk.badge(g, tx + w - 3, y + 3, counts[i]);
            final int t = i;
            // Switching tabs resets only the list scroll; the conversation and thread offsets are
            // kept.
            hits.add(tx, y, w, 28, () -> { tab = t; scroll = 0; });
            tx += w + 8;
        }
        int online = ArcClient.friendsOnline();
        // The counter is right-aligned to 518, the list's right edge, with its dot 10 left of the
        // text.
        float ox = 518 - Mk.width(g, online + " online", 13, 2) - 10;
        Mk.blinkDot(g, ox, y + 14, 3.5f, online > 0 ? 0xFF3E9B4C : 0xFFA3ACBB);
        Mk.textR(g, online + " online", 518, y + 14, 13, 2, online > 0 ? 0xFF3E9B4C : 0xFF6E6753);
    }

    /** Selects a conversation and opens its thread. */
    private void select(ArcClient.Chat c) {
        // Besides choosing the conversation, this resets the thread to its newest message and
        // re-focuses the input. The id and display name are handed to ArcClient.openChat.
        sel = c.id();
        chatScroll = 0;
        chatFocused = true;
        ArcClient.openChat(c.id(), c.name());
    }

    private void messages(class_332 g, float mx, float my) {
        List<ArcClient.Chat> cs = convs();
        // Reached only when there are no chats and no friends. The Add a friend button switches
        // tab and focuses the name field, so typing can start at once.
        if (cs.isEmpty()) {
            // Empty state.
            float x = 26, yy = 116, w = 728;
            Mk.card(g, x, yy, w, 96);
            Mk.icon(g, "chat", x + 20, yy + 30, 28, 0xFFA3ACBB);
            Mk.text(g, "No conversations yet", x + 62, yy + 24, 15, 2, 0xFF2B3D57);
            Mk.text(g, "Add friends in the Friends tab, then write to them here.", x + 62, yy + 46, 12, 0, 0xFF6E6753);
            float bw = Mk.pillW(g, "Add a friend", 28, 14, 14, 1);
            Mk.button(g, "Add a friend", x + w - 16 - bw, yy + 34, 28, 14, 14, 0, Mk.in(mx, my, x + w - 16 - bw, yy + 34, bw, 28));
            hits.add(x + w - 16 - bw, yy + 34, bw, 28, () -> { tab = FRIENDS; focused = true; });
            return;
        }
        // Open the first conversation by default — and follow the thread if it was
        // opened elsewhere.
        ArcClient.Chat cur = null;
        // Last match wins. sel may hold an id set by the constructor, a Message button or an
        // earlier select.
        for (var c : cs) if (c.id().equals(sel)) cur = c;
        // When sel is empty or names a conversation no longer listed, the first one is opened;
        // this covers the frame after a block or a report-and-block clears sel. When sel matches
        // but ArcClient.threadId differs, the thread is reopened so the panel and the loaded
        // thread agree.
        if (cur == null) select(cs.get(0));
        else if (!sel.equals(ArcClient.threadId)) select(cur);

        convList(g, cs, mx, my);
        chatPanel(g, mx, my);
        // The sheet is drawn after both panels, so its targets are added after theirs.
        if (reportOpen) { // the report sheet draws above the panels
            g.method_51448().method_22903();
            g.method_51448().method_46416(0, 0, 400);
            reportSheet(g, mx, my);
            g.method_51448().method_22909();
        }
    }

    // --- conversation list (scrollable, with a visible scrollbar) -----------

    private void convList(class_332 g, List<ArcClient.Chat> cs, float mx, float my) {
        // The column spans 116 to 404, which is 288 high, with 48-high rows and 6 between them.
        float y = 116, yEnd = 404, x = 26, w = 216, rh = 48;
        // Content height is n * 54 - 6. For example, 8 conversations give 426, so convMax = 426 -
        // 288 = 138; 5 conversations give 264, so convMax is 0.
        convMax = Math.max(0, cs.size() * (rh + 6) - 6 - (yEnd - y));
        convScroll = Math.max(0, Math.min(convScroll, convMax));

        Mk.clip(g, x - 4, y - 2, w + 12, (yEnd - y) + 6);
        float cy = y - convScroll;
        // Rows report hover only while the pointer is inside the column's vertical span, so a row
        // scrolled past the edge never lights up.
        boolean over = my >= y && my < yEnd;
        for (var c : cs) {
            // Only rows that overlap the visible band are drawn, so only they get click targets.
            if (cy + rh > y - 2 && cy < yEnd) convRow(g, c, x, cy, w, rh, mx, my, over);
            cy += rh + 6;
        }
        Mk.unclip(g);
        if (convMax > 0) {
            // Thumb length is view² / (view + max), at least 24. With max 138 that is 82944 / 426
            // ≈ 195. At convScroll 69 the thumb starts at 116 + (288 - 195) * 0.5 ≈ 162.
            float th = Math.max(24, (yEnd - y) * (yEnd - y) / ((yEnd - y) + convMax));
            float ty = y + ((yEnd - y) - th) * (convScroll / convMax);
            Mk.pill(g, x + w + 3, ty, 3, th, 0x662B3D57);
        }
    }

    private void convRow(class_332 g, ArcClient.Chat c, float x, float y, float w, float h, float mx, float my, boolean insideList) {
        // This local shadows the field, so the field is reached as this.sel.
        boolean sel = c.id().equals(this.sel);
        boolean hover = insideList && Mk.in(mx, my, x, y, w, h);
        int ring = sel ? 0xFFFFFFFF : hover ? 0xFFFFFDF5 : 0xFFFBF8EE;
        if (sel) { // clearly selected: a shadow and a dark ring
            Mk.rr(g, x, y + 2, w, h, 10, 0xFFDCD2B2);
            Mk.box(g, x, y, w, h, 10, 2, 0xFF2B3D57, ring);
        } else {
            Mk.card(g, x, y, w, h, 10, ring);
        }

        Faces.rounded(g, c.id(), c.name(), x + 10, y + 10, 28, 5, ring);
        ArcClient.Friend f = friend(c.id());
        Mk.disc(g, x + 36, y + 36, 6, ring);
        if (f != null && f.online()) Mk.blinkDot(g, x + 36, y + 36, 4.5f, 0xFF3FB950);
        else Mk.disc(g, x + 36, y + 36, 4.5f, 0xFFB5AE98);

        // The selected conversation never shows an unread count, because its thread is the one
        // open.
        boolean unread = c.unread() > 0 && !sel;
        String time = c.lastT() > 0 ? shortTime(c.lastT()) : "";
        // The name gets the row width minus 56 for face and margins, minus the time's width plus 8
        // when a time is shown.
        float nameW = w - 56 - (time.isEmpty() ? 0 : Mk.width(g, time, 11, 0) + 8);
        Mk.text(g, Mk.fit(g, c.name(), 14, 2, nameW), x + 46, y + 7, 14, 2, 0xFF2B3D57);
        if (!time.isEmpty()) Mk.textR(g, time, x + w - 10, y + 15, 11, 0, unread ? 0xFF2B3D57 : 0xFF6E6753);

        // With no history, the preview invites online friends to say hi. Otherwise it shows the
        // last text, prefixed with "You: " when the player sent it.
        String last = c.lastT() == 0 ? (f != null && f.online() ? "Online - say hi!" : "No messages yet")
                : (c.lastMine() ? "You: " : "") + c.lastText();
        // 26 is held back on the right for the badge when there is unread.
        Mk.text(g, Mk.fit(g, last, 12, 0, w - 56 - (unread ? 26 : 0)), x + 46, y + 26, 12, 0, unread ? 0xFF2B3D57 : 0xFF6E6753);
        // The count stays with the conversation, and the selected one is already open.
        if (unread) Mk.badge(g, x + w - 18, y + 33, c.unread());
        hits.add(x, y, w, h, () -> select(c));
    }

    // --- open conversation -----------------------------------------------------

    private void chatPanel(class_332 g, float mx, float my) {
        float x = 254, y = 116, w = 500, h = 288, pad = 12;
        Mk.card(g, x, y, w, h);

        // Falls back to ArcClient.threadName when sel has no chat entry, for example a friend
        // opened from the Friends tab with no history yet.
        ArcClient.Chat c = ArcClient.chat(sel);
        String name = c != null ? c.name() : ArcClient.threadName;
        ArcClient.Friend f = friend(sel);

        Faces.rounded(g, sel, name, x + pad, y + 9, 28, 5, 0xFFFBF8EE);
        Mk.disc(g, x + pad + 26, y + 35, 6, 0xFFFBF8EE);
        if (f != null && f.online()) Mk.blinkDot(g, x + pad + 26, y + 35, 4.5f, 0xFF3FB950);
        else Mk.disc(g, x + pad + 26, y + 35, 4.5f, 0xFFB5AE98);
        Mk.text(g, Mk.fit(g, name, 15, 2, 300), x + pad + 38, y + 7, 15, 2, 0xFF2B3D57);
        String line;
        int col;
        // The status line shows online plus the world when known. Otherwise it shows time since
        // last seen, measured from ArcClient.now(), or plain Offline when no last time exists.
        if (f != null && f.online()) {
            line = "Online" + (f.world().isEmpty() ? "" : " \u00b7 " + f.world());
            col = 0xFF3E9B4C;
        } else {
            line = f != null && f.last() > 0 ? "Last seen " + ArcFx.ago(ArcClient.now() - f.last()) : "Offline";
            col = 0xFF6E6753;
        }
        Mk.text(g, line, x + pad + 38, y + 25, 12, 0, col);

        // Actions stay on the header.
        header(g, name, x + w - pad, y + 10, mx, my);
        Mk.rect(g, x + pad, y + 46, w - pad * 2, 2, 0xFFDCD2B2);

        // The thread area runs from 168 down to 354, leaving 50 below for the input row.
        bubbles(g, name, x + pad + 2, y + 52, w - pad * 2 - 4, y + h - 50, mx, my);

        // Input width is the panel width minus padding, the 84-wide Send button and an 8 gap: 500
        // - 24 - 92 = 384.
        float ry = y + h - 42, bh = 30, bw = w - pad * 2 - 84 - 8;
        Mk.box(g, x + pad, ry, bw, bh, bh / 2, 2, chatFocused ? 0xFF2B3D57 : 0xFFDCD2B2, 0xFFFFFFFF);
        Mk.icon(g, "chat", x + pad + 12, ry + 8, 14, 0xFF6E6753);
        float inX = x + pad + 34, inW = bw - 46;
        // The counter appears once the draft passes 150 characters and turns red at 200. Its
        // measured width plus 8 is taken off the text width so the two never overlap.
        if (draft.length() > MAX_LEN - 50) {
            inW -= Mk.textR(g, draft.length() + "/" + MAX_LEN, x + pad + bw - 12, ry + 15, 11, 0,
                    draft.length() >= MAX_LEN ? 0xFFC8443E : 0xFF6E6753) + 8;
        }
        if (draft.isEmpty()) {
            Mk.textMid(g, Mk.fit(g, "Write to " + name + "...", 13, 0, inW), inX, ry + 15, 13, 0, 0xFF9A9384);
            // Dividing the time by 500 ms and taking it modulo 2 turns the caret on and off in
            // half-second steps.
            if (chatFocused && System.currentTimeMillis() / 500 % 2 == 0) Mk.rect(g, inX - 1, ry + 8, 1.5f, 14, 0xFF2B3D57);
        } else {
            // Characters are dropped from the front until the rest fits. The end of the draft,
            // where the caret sits, therefore stays in view.
            String shown = draft;
            while (shown.length() > 1 && Mk.width(g, shown, 13, 0) > inW) shown = shown.substring(1);
            float end = Mk.textMid(g, shown, inX, ry + 15, 13, 0, 0xFF2B3D57);
            if (chatFocused && System.currentTimeMillis() / 500 % 2 == 0) Mk.rect(g, inX + end + 1, ry + 8, 1.5f, 14, 0xFF2B3D57);
        }
        hits.add(x + pad, ry, bw, bh, () -> chatFocused = true);

        // Send is armed only for drafts with non-whitespace content, the same check sendDraft
        // makes.
        boolean armed = !draft.trim().isEmpty();
        float bsx = x + pad + bw + 8, bsw = 84;
        boolean hov = armed && Mk.in(mx, my, bsx, ry, bsw, bh);
        Mk.pill(g, bsx, ry + 3, bsw, bh, armed ? 0xFF16233A : 0xFFB8BDC6);
        Mk.pill(g, bsx, ry + (hov ? 1 : 0), bsw, bh, armed ? (hov ? 0xFF3B5378 : 0xFF2B3D57) : 0xFFC9CED6);
        Mk.icon(g, "send", bsx + bsw / 2 - (20 + Mk.width(g, "Send", 14, 1)) / 2, ry + 8 + (hov ? 1 : 0), 14, 0xFFFFFFFF);
        Mk.textMid(g, "Send", bsx + bsw / 2 - (20 + Mk.width(g, "Send", 14, 1)) / 2 + 20, ry + 15 + (hov ? 1 : 0), 14, 1, 0xFFFFFFFF);
        // The target is bh + 3 high so it also covers the shadow pill drawn 3 lower.
        if (armed) hits.add(bsx, ry, bsw, bh + 3, this::sendDraft);
    }

    /** The block and report shortcuts on the chat header. */
    private void header(class_332 g, String name, float right, float y, float mx, float my) {
        // Local copy of the field, handed to blockButton as the id its confirm action will use.
        String sel = this.sel;
        float bw = blockButton(g, sel, name, right, y, mx, my);

        // Opens the report sheet.
        float rw = Mk.pillW(g, "Report", 26, 12, 13, 1) + 18, rx = bw - 8 - rw;
        // Hover is suppressed while the sheet is open, so the header does not highlight under the
        // backdrop.
        boolean hov = !reportOpen && Mk.in(mx, my, rx, y, rw, 26);
        Mk.pill(g, rx, y, rw, 26, hov ? 0xFF8E98A8 : 0xFFA3ACBB);
        Mk.icon(g, "shield", rx + 11, y + 6, 14, 0xFFFFFFFF);
        Mk.textMid(g, "Report", rx + 29, y + 13, 13, 1, 0xFFFFFFFF);
        // Opening the sheet resets the reason and the checkbox and takes focus off the draft.
        // typing() also checks reportOpen, so keys stop reaching the draft either way.
        hits.add(rx, y, rw, 26, () -> { reportOpen = true; reportReason = -1; reportBlock = false; chatFocused = false; });
        if (hov) { tip = "Report this conversation to the staff"; tipX = mx; tipY = my; }
    }

    /** The blocking shortcut: one click to reach it, a second to be sure. */
    private float blockButton(class_332 g, String id, String name, float right, float y, float mx, float my) {
        // The confirm state holds only for the id in confirmBlock and only until blockUntil.
        // Arming one row therefore leaves other rows showing the plain icon. The method returns
        // the button's left edge so callers can place more buttons to its left.
        boolean confirm = confirmBlock.equals(id) && System.currentTimeMillis() < blockUntil;
        float w = confirm ? Mk.pillW(g, "Block?", 26, 12, 13, 1) : 26;
        float bx = right - w;
        boolean hov = !reportOpen && Mk.in(mx, my, bx, y, w, 26);
        if (confirm) {
            Mk.pill(g, bx, y, w, 26, hov ? 0xFFB33A35 : 0xFFC8443E);
            Mk.textC(g, "Block?", bx + w / 2, y + 13, 13, 1, 0xFFFFFFFF);
        } else {
            Mk.pill(g, bx, y, 26, 26, hov ? 0xFF8E98A8 : 0xFFA3ACBB);
            Mk.icon(g, "block", bx + 6, y + 6, 14, 0xFFFFFFFF);
        }
        hits.add(bx, y, w, 26, () -> {
            // A confirmed block clears sel if it was the open conversation; messages() then opens
            // the first remaining one on the next frame.
            if (confirm) { ArcClient.send("block", "id", id); confirmBlock = ""; if (id.equals(sel)) sel = ""; }
            else { confirmBlock = id; blockUntil = System.currentTimeMillis() + 3000; }
        });
        if (hov) { tip = confirm ? "Click again to block " + name : "Block " + name + ": no more messages or requests"; tipX = mx; tipY = my; }
        return bx;
    }

    // --- report sheet ------------------------------------------------------

    private boolean reportOpen, reportBlock;
    private int reportReason = -1;
    /**
     * The chosen label itself is sent as the reason, so renaming an entry changes what the server
     * receives.
     */
    private static final String[] REASONS = {"Insults", "Spam", "Scam", "Other"};

    /** A little report form over the chat panel. */
    private void reportSheet(class_332 g, float mx, float my) {
        // The final sel local fixes the conversation when the sheet is drawn. For that reason,
        // clearing the field further down has to go through this.sel.
        final ArcClient.Chat c = ArcClient.chat(sel);
        final String name = c != null ? c.name() : ArcClient.threadName;
        final String sel = this.sel;
        float x = 254, y = 116, w = 500, h = 288;

        // The backdrop target spans 780 by 440 from the origin and is added before the sheet's own
        // targets.
        hits.add(0, 0, 780, 440, () -> reportOpen = false); // modal: a click on the backdrop closes it
        Mk.rr(g, x, y, w, h, 14, 0x8C1B2638);

        // The 380 by 196 sheet is centred on the chat panel: sx = 254 + 60 = 314 and sy = 116 + 46
        // = 162.
        float sw = 380, sh = 196, sx = x + (w - sw) / 2, sy = y + (h - sh) / 2;
        Mk.rr(g, sx + 1, sy + 5, sw, sh, 14, 0x55141C2C);
        Mk.box(g, sx, sy, sw, sh, 14, 2, 0xFFDCD2B2, 0xFFFBF8EE);
        hits.add(sx, sy, sw, sh, () -> {}); // clicks on the sheet itself do not close it

        Mk.rr(g, sx + 16, sy + 14, 30, 30, 9, 0xFFC8443E);
        Mk.icon(g, "shield", sx + 23, sy + 21, 16, 0xFFFFFFFF);
        Mk.text(g, Mk.fit(g, "Report " + name, 15, 2, sw - 76), sx + 56, sy + 13, 15, 2, 0xFF2B3D57);
        Mk.text(g, "The staff will read the last messages of this chat.", sx + 56, sy + 32, 11, 0, 0xFF6E6753);

        Mk.text(g, "Why?", sx + 16, sy + 58, 12, 1, 0xFF2B3D57);
        // Four reason pills share 380 - 32 with three 8 gaps, so each is (348 - 24) / 4 = 81 wide.
        float rx = sx + 16, gap = 8, rw = (sw - 32 - gap * 3) / 4;
        for (int i = 0; i < REASONS.length; i++) {
            boolean on = reportReason == i, hov = Mk.in(mx, my, rx, sy + 76, rw, 28);
            if (on) Mk.pill(g, rx, sy + 76, rw, 28, 0xFFC8443E);
            else Mk.box(g, rx, sy + 76, rw, 28, 14, 2, hov ? 0xFF2B3D57 : 0xFFDCD2B2, 0xFFFFFFFF);
            Mk.textC(g, REASONS[i], rx + rw / 2, sy + 90, 13, 1, on ? 0xFFFFFFFF : 0xFF2B3D57);
            final int idx = i;
            hits.add(rx, sy + 76, rw, 28, () -> reportReason = idx);
            rx += rw + gap;
        }

        float by = sy + 116, bx = sx + 16;
        boolean hov = Mk.in(mx, my, bx, by, sw - 32, 22);
        // The checkbox border is dark when ticked or hovered, and the fill is dark only when
        // ticked.
        Mk.box(g, bx, by + 2, 18, 18, 5, 2, reportBlock ? 0xFF2B3D57 : hov ? 0xFF2B3D57 : 0xFFDCD2B2, reportBlock ? 0xFF2B3D57 : 0xFFFFFFFF);
        if (reportBlock) Mk.icon(g, "check", bx + 2, by + 4, 14, 0xFFFFFFFF);
        Mk.textMid(g, Mk.fit(g, "Also block " + name, 13, 0, sw - 80), bx + 26, by + 11, 13, 0, 0xFF2B3D57);
        hits.add(bx, by, sw - 32, 22, () -> reportBlock = !reportBlock);

        float ay = sy + sh - 44;
        // Send report needs a chosen reason. Until then the button is grey and has no target.
        boolean armed = reportReason >= 0;
        float sbw = Mk.pillW(g, "Send report", 30, 16, 14, 1);
        float sbx = sx + sw - 16 - sbw;
        boolean shov = armed && Mk.in(mx, my, sbx, ay, sbw, 30);
        Mk.pill(g, sbx, ay + 3, sbw, 30, armed ? 0xFF8E2F2B : 0xFFB8BDC6);
        Mk.pill(g, sbx, ay + (shov ? 1 : 0), sbw, 30, armed ? (shov ? 0xFFB33A35 : 0xFFC8443E) : 0xFFC9CED6);
        Mk.textC(g, "Send report", sbx + sbw / 2, ay + 15 + (shov ? 1 : 0), 14, 1, 0xFFFFFFFF);
        if (armed) hits.add(sbx, ay, sbw, 33, () -> {
            JsonObject o = new JsonObject();
            o.addProperty("t", "report");
            o.addProperty("id", sel);
            o.addProperty("reason", REASONS[reportReason]);
            o.addProperty("block", reportBlock);
            ArcClient.send(o);
            reportOpen = false;
            // With block ticked, the conversation is closed locally at once, and messages() picks
            // the first remaining one on the next frame.
            if (reportBlock) this.sel = "";
        });
        float cw = Mk.pillW(g, "Cancel", 30, 16, 14, 1);
        float cx = sbx - 10 - cw;
        Mk.button(g, "Cancel", cx, ay, 30, 16, 14, 1, Mk.in(mx, my, cx, ay, cw, 30));
        hits.add(cx, ay, cw, 30, () -> reportOpen = false);
    }

    /** Escape closes the sheet, never the screen behind it. */
    @Override
    public boolean backInside() {
        // Lets the navigation close only the sheet on back. Returning false hands the back action
        // on.
        if (reportOpen) { reportOpen = false; return true; }
        return false;
    }

    /**
     * One laid-out entry of the thread. y is measured from the top of the content, and h and w
     * give its size.
     */
    private record Item(int kind, float y, float h, float w, List<String> lines, ArcClient.Msg msg, String label) {}
    // kind: 0 day line, 1 bubble, 2 the "Seen" receipt under your last message

    /** Oldest at the top, newest at the bottom. */
    private void bubbles(class_332 g, String name, float x, float y, float w, float yEnd, float mx, float my) {
        // Works in two passes: first measure every item to get the content height, then place them
        // all from the bottom edge.
        List<ArcClient.Msg> ms = ArcClient.threadList();
        // Centre of the message area.
        float cx = x + w / 2, cy = (y + yEnd) / 2;
        if (ms.isEmpty()) {
            chatMax = 0;
            // An empty, not-yet-loaded thread shows Loading instead of the empty state. chatMax is
            // zeroed first so no scrollbar lingers from the previous thread.
            if (!ArcClient.threadLoaded) { // never flash "no messages" while we load
                Mk.textC(g, "Loading...", cx, cy, 13, 0, 0xFF6E6753);
                return;
            }
            Mk.icon(g, "chat", cx - 14, cy - 40, 28, 0xFFA3ACBB);
            Mk.textC(g, "No messages yet", cx, cy + 2, 15, 2, 0xFF2B3D57);
            Mk.textC(g, "Say hi to " + name + "!", cx, cy + 22, 12, 0, 0xFF6E6753);
            return;
        }

        // Bubbles are at most 320 wide or 68% of the area, whichever is smaller.
        float maxW = Math.min(320, w * 0.68f);
        // "Seen" refers to your last message only.
        int lastMine = -1;
        // Index of the player's newest own message, or -1 when there is none, in which case no
        // receipt is shown.
        for (int i = 0; i < ms.size(); i++) if (ms.get(i).mine()) lastMine = i;

        // Measure everything first so we know the content height for chatMax.
        List<Item> items = new ArrayList<>();
        float cyy = 0;
        long prevT = 0;
        Boolean prevMine = null;
        for (int i = 0; i < ms.size(); i++) {
            ArcClient.Msg m = ms.get(i);
            // A day separator opens the thread. It is repeated after any gap over 600000 ms (10
            // minutes) or any change of local date. For example, 14:00 and 14:12 get a separator
            // between them, while 14:00 and 14:08 do not.
            if (i == 0 || m.t() - prevT > 600_000 || !sameDay(prevT, m.t())) {
                if (i > 0) cyy += 6;
                items.add(new Item(0, cyy, 16, 0, null, m, dayLabel(m.t())));
                cyy += 20;
                // Resetting prevMine means the first bubble after a separator adds no gap of its
                // own; the 20 already added covers the pill and its spacing.
                prevMine = null;
            } else {
                // 3 between consecutive bubbles from the same side, 8 when the side changes.
                cyy += prevMine == m.mine() ? 3 : 8; // burst spacing between one side's messages
            }
            List<String> wrapped = wrap(g, m.text(), 13, maxW - 20);
            float tw = 0;
            for (var s : wrapped) tw = Math.max(tw, Mk.width(g, s, 13, 0));
            // Height is 11 plus 15 per line. Width is the widest line plus 20, with a floor of 34.
            // A two-line message is therefore 41 high.
            float bw = Math.max(34, tw + 20), bh = 11 + wrapped.size() * 15;
            items.add(new Item(1, cyy, bh, bw, wrapped, m, null));
            cyy += bh;
            // The receipt appears only under the newest own message, and only when threadSeen is
            // at or after its time.
            if (i == lastMine && ArcClient.threadSeen >= m.t()) {
                items.add(new Item(2, cyy + 2, 13, 0, null, m, "Seen"));
                cyy += 15;
            }
            prevT = m.t();
            prevMine = m.mine();
        }
        // Content height, used just below for chatMax and the bottom-anchored start.
        float ch = cyy;

        float view = yEnd - y;
        chatMax = Math.max(0, ch - view);
        chatScroll = Math.max(0, Math.min(chatScroll, chatMax));
        // Pin to the bottom; scrolling up (chatScroll grows) walks back to the first message.
        float start = yEnd - ch + chatScroll;

        Mk.clip(g, x - 2, y, w + 4, view);
        boolean hover = Mk.in(mx, my, x, y, w, view);
        for (Item it : items) {
            float ly = start + it.y();
            // Items lying wholly outside the band are skipped.
            if (ly + it.h() < y || ly > yEnd) continue;
            if (it.kind() == 0) {
                float lw = Mk.width(g, it.label(), 11, 0) + 16;
                Mk.pill(g, cx - lw / 2, ly, lw, 16, 0xFFEBE3CA);
                Mk.textC(g, it.label(), cx, ly + 8, 11, 0, 0xFF6E6753);
            } else if (it.kind() == 2) {
                Mk.textR(g, it.label(), x + w - 4, ly + 6, 11, 0, 0xFF6E6753);
            } else {
                boolean mine = it.msg().mine();
                // Own messages sit against the right edge, others against the left.
                float bx = mine ? x + w - it.w() : x;
                if (mine) Mk.rr(g, bx, ly, it.w(), it.h(), 10, 0xFF2B3D57);
                else Mk.box(g, bx, ly, it.w(), it.h(), 10, 2, 0xFFDCD2B2, 0xFFFFFFFF);
                for (int l = 0; l < it.lines().size(); l++) {
                    Mk.text(g, it.lines().get(l), bx + 10, ly + 5 + l * 15, 13, 0, mine ? 0xFFFFFFFF : 0xFF2B3D57);
                }
                // Hovering a bubble shows its clock time beside it: to the left of own bubbles, to
                // the right of others.
                if (hover && Mk.in(mx, my, bx, ly, it.w(), it.h())) {
                    String t = clock(it.msg().t());
                    if (mine) Mk.textR(g, t, bx - 6, ly + it.h() / 2, 11, 0, 0xFF6E6753);
                    else Mk.textMid(g, t, bx + it.w() + 6, ly + it.h() / 2, 11, 0, 0xFF6E6753);
                }
            }
        }
        Mk.unclip(g);

        // Fade the top, so sliding up does not chop messages abruptly.
        if (chatMax > chatScroll + 0.5f) {
            // Twelve one-unit strips whose alpha falls from 1 at the top to 1/12 at the twelfth.
            for (int i = 0; i < 12; i++) Mk.rect(g, x - 2, y + i, w + 4, 1, Mk.alpha(0xFBF8EE, 1 - i / 12f));
        }
        if (chatMax > 0) {
            float th = Math.max(20, view * view / (view + chatMax));
            // Inverted compared with convList because chatScroll counts from the bottom: at 0 the
            // thumb rests at the bottom.
            float ty = y + (view - th) * (1 - chatScroll / chatMax);
            Mk.pill(g, x + w + 6, ty, 3, th, 0x662B3D57);
        }
    }

    /** Word wrap that also breaks long words — measured at the real scale, cached per text. */
    private List<String> wrap(class_332 g, String s, float size, float maxW) {
        float k = Mk.real(g);
        if (k != wrapK) { wraps.clear(); wrapK = k; }
        // The same text wrapped at a different width is cached under a separate key.
        String key = Math.round(maxW) + "|" + s;
        List<String> hit = wraps.get(key);
        if (hit != null) return hit;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // Splitting on single spaces keeps runs of spaces: they become empty words, which are
        // rejoined with one space each.
        for (String w : s.split(" ")) {
            // Each pass moves the longest prefix that fits onto its own line, flushing any pending
            // line first. It repeats until the rest fits or is one character long.
            while (w.length() > 1 && Mk.width(g, w, size, 0) > maxW) {
                // Largest cut that still fits, by binary search: O(log n) measurements
                // instead of one per letter.
                int lo = 1, hi = w.length() - 1;
                // Example: a 10-letter word whose first 6 letters fit starts with lo 1 and hi 9.
                // mid 5 fits, so lo becomes 5. mid 7 does not, so hi becomes 6. mid 6 fits, so lo
                // becomes 6, giving a 6-letter cut. mid rounds up so the loop always ends with lo
                // equal to hi.
                while (lo < hi) {
                    int mid = (lo + hi + 1) / 2;
                    if (Mk.width(g, w.substring(0, mid), size, 0) <= maxW) lo = mid; else hi = mid - 1;
                }
                if (cur.length() > 0) { out.add(cur.toString()); cur.setLength(0); }
                out.add(w.substring(0, lo));
                w = w.substring(lo);
            }
            // A word joins the current line only if the joined line stays within maxW. Otherwise
            // the line is emitted and the word starts the next one.
            String joined = cur.length() == 0 ? w : cur + " " + w;
            if (cur.length() > 0 && Mk.width(g, joined, size, 0) > maxW) {
                out.add(cur.toString());
                cur = new StringBuilder(w);
            } else {
                cur = new StringBuilder(joined);
            }
        }
        // The isEmpty check guarantees at least one line, so an empty message still gets a
        // one-line bubble.
        if (cur.length() > 0 || out.isEmpty()) out.add(cur.toString());
        if (wraps.size() > 800) wraps.clear(); // bounded, for long threads
        wraps.put(key, out);
        return out;
    }

    /**
     * Converts a timestamp to local wall-clock time after subtracting ArcClient.clockOffset.
     * Separators, hover clocks and list times all go through this same shift.
     */
    private static LocalDateTime local(long epochMs) {
        // Shift by the clock offset before converting to local time.
        return Instant.ofEpochMilli(epochMs - ArcClient.clockOffset).atZone(ZoneId.systemDefault()).toLocalDateTime();
    }

    private static boolean sameDay(long a, long b) {
        // Compares local dates after the offset shift.
        return local(a).toLocalDate().equals(local(b).toLocalDate());
    }

    /**
     * Zero-padded 24-hour time: 9:05 gives "09:05".
     */
    private static String clock(long epochMs) {
        LocalDateTime d = local(epochMs);
        return String.format("%02d:%02d", d.getHour(), d.getMinute());
    }

    /** "Today 14:20", then "Yesterday 14:20", then a date. */
    private static String dayLabel(long epochMs) {
        // Older messages show day number, short month name and clock. Month names are English
        // whatever the system locale is.
        LocalDateTime d = local(epochMs);
        LocalDate today = LocalDate.now();
        if (d.toLocalDate().equals(today)) return "Today " + clock(epochMs);
        if (d.toLocalDate().equals(today.minusDays(1))) return "Yesterday " + clock(epochMs);
        return d.getDayOfMonth() + " " + d.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + " " + clock(epochMs);
    }

    /** Compact, for the conversation list: a clock only when it is from today. */
    private static String shortTime(long epochMs) {
        LocalDateTime d = local(epochMs);
        LocalDate today = LocalDate.now();
        if (d.toLocalDate().equals(today)) return clock(epochMs);
        if (d.toLocalDate().equals(today.minusDays(1))) return "Yesterday";
        // Days from two to six back show the short weekday name. Anything older shows day and
        // short month, without a year.
        if (d.toLocalDate().isAfter(today.minusDays(7)))
            return d.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
        return d.getDayOfMonth() + " " + d.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
    }

    /**
     * Called from Enter and from the Send button. Nothing happens for a whitespace-only draft or
     * when no conversation is open, and the draft is kept in that case. Otherwise the trimmed text
     * is sent.
     */
    private void sendDraft() {
        String m = draft.trim();
        if (m.isEmpty() || sel.isEmpty()) return;
        ArcClient.sendChat(sel, m);
        draft = "";
        chatScroll = 0; // and straight down to it
    }

    // --- shared list (friends / requests) --------------------------------------

    private void list(class_332 g, float mx, float my) {
        // Same layout and scroll math as convList, on a 492-wide column with 50-high rows.
        List<Row> rows = rows();
        float y = 116, yEnd = 404, x = 26, w = 492, rh = 50;
        if (rows.isEmpty()) {
            Mk.card(g, x, y, w, 90);
            Mk.icon(g, "user", x + 20, y + 30, 28, 0xFFA3ACBB);
            Mk.text(g, tab == FRIENDS ? "No friends yet" : "No pending request", x + 62, y + 26, 15, 2, 0xFF2B3D57);
            Mk.text(g, tab == FRIENDS ? "Type a name on the right to send a request."
                    : "Requests you send or receive show up here.", x + 62, y + 48, 12, 0, 0xFF6E6753);
            return;
        }
        // Example: 7 rows give 7 * 56 - 6 = 386 of content, so maxScroll is 98.
        maxScroll = Math.max(0, rows.size() * (rh + 6) - 6 - (yEnd - y));
        scroll = Math.max(0, Math.min(scroll, maxScroll));
        Mk.clip(g, x - 4, y - 2, w + 12, (yEnd - y) + 6);
        float cy = y - scroll;
        boolean over = my >= y && my < yEnd;
        for (Row r : rows) {
            if (cy + rh > y - 2 && cy < yEnd) row(g, r, x, cy, w, rh, mx, my, over);
            cy += rh + 6;
        }
        Mk.unclip(g);
        if (maxScroll > 0) {
            float th = Math.max(24, (yEnd - y) * (yEnd - y) / ((yEnd - y) + maxScroll));
            float ty = y + ((yEnd - y) - th) * (scroll / maxScroll);
            Mk.pill(g, x + w + 4, ty, 3, th, 0x662B3D57);
        }
    }

    private void row(class_332 g, Row r, float x, float y, float w, float h, float mx, float my, boolean insideList) {
        ArcClient.Friend f = r.f();
        boolean hover = insideList && Mk.in(mx, my, x, y, w, h);
        int ring = hover ? 0xFFFFFDF5 : 0xFFFBF8EE;
        Mk.card(g, x, y, w, h, 10, ring);
        Faces.rounded(g, f.id(), f.name(), x + 10, y + 9, 32, 5, ring);
        // Only friend rows get the online dot; request rows show the face alone.
        if (r.kind() == 0) {
            Mk.disc(g, x + 40, y + 39, 6, ring);
            if (f.online()) Mk.blinkDot(g, x + 40, y + 39, 4.5f, 0xFF3FB950);
            else Mk.disc(g, x + 40, y + 39, 4.5f, 0xFFB5AE98);
        }

        float tx = x + 54;
        String line;
        int col;
        if (r.kind() == 1) {
            line = "Wants to be your friend";
            col = 0xFFE0801A;
        } else if (r.kind() == 2) {
            line = "Request sent \u00b7 waiting";
            col = 0xFF6E6753;
        } else if (f.online()) {
            line = "Online" + (f.world().isEmpty() ? "" : " \u00b7 " + f.world());
            col = 0xFF3E9B4C;
        } else {
            line = f.last() > 0 ? "Last seen " + ArcFx.ago(ArcClient.now() - f.last()) : "Offline";
            col = 0xFF6E6753;
        }
        Mk.text(g, Mk.fit(g, f.name(), 15, 2, 190), tx, y + 8, 15, 2, 0xFF2B3D57);
        Mk.text(g, Mk.fit(g, line, 12, 0, 200), tx, y + 28, 12, 0, col);

        // Buttons are laid out right to left, starting from x + w - 12.
        float bx = x + w - 12, by = y + 12;
        if (r.kind() == 0) {
            // Remove with a confirmation, not a single click.
            boolean sure = confirmRemove.equals(f.id()) && System.currentTimeMillis() < confirmUntil;
            float rw = sure ? Mk.pillW(g, "Sure?", 26, 12, 13, 1) : 26;
            float rx = bx - rw;
            boolean hov = Mk.in(mx, my, rx, by, rw, 26);
            if (sure) {
                Mk.pill(g, rx, by, rw, 26, hov ? 0xFFB33A35 : 0xFFC8443E);
                Mk.textC(g, "Sure?", rx + rw / 2, by + 13, 13, 1, 0xFFFFFFFF);
            } else {
                Mk.pill(g, rx, by, 26, 26, hov ? 0xFF8E98A8 : 0xFFA3ACBB);
                Mk.icon(g, "x", rx + 7, by + 7, 12, 0xFFFFFFFF);
            }
            hits.add(rx, by, rw, 26, () -> {
                if (sure) { ArcClient.send("friend_remove", "id", f.id()); confirmRemove = ""; }
                else { confirmRemove = f.id(); confirmUntil = System.currentTimeMillis() + 3000; }
            });
            // One press to the conversation the button promises.
            ArcClient.Chat thread = ArcClient.chat(f.id());
            // The Message badge shows the unread count of this friend's thread, or 0 when there is
            // no thread.
            int unread = thread == null ? 0 : thread.unread();
            float mw = Mk.pillW(g, "Message", 26, 14, 13, 1) + 20;
            // The Message button sits 8 left of the remove button. The raid button, when shown, is
            // right-aligned 8 further to the left.
            float mx2 = rx - (mw + 8);
            // Raid invite only when raids are on.
            if (ArcClient.raidsOn && f.online()) raidButton(g, f, mx2 - 8, by, mx, my);
            Mk.pill(g, mx2, by, mw, 26, Mk.in(mx, my, mx2, by, mw, 26) ? Mk.mix(0xFF2B3D57, 0xFF000000, 0.12f) : 0xFF2B3D57);
            Mk.icon(g, "chat", mx2 + 12, by + 6, 14, 0xFFFFFFFF);
            Mk.textMid(g, "Message", mx2 + 32, by + 13, 13, 1, 0xFFFFFFFF);
            if (unread > 0) Mk.badge(g, mx2 + mw - 3, by + 2, unread);
            // Repeats select()'s steps from a Friend instead of a Chat, because the friend may
            // have no chat entry yet.
            hits.add(mx2, by, mw, 26, () -> {
                tab = MESSAGES;
                sel = f.id();
                chatScroll = 0;
                chatFocused = true; // you came to write, not to look
                ArcClient.openChat(f.id(), f.name());
            });
        } else if (r.kind() == 1) {
            // Request rows place Deny and Accept to the left of the block button, each 8 apart.
            float rbx = blockButton(g, f.id(), f.name(), bx, by, mx, my) - 8;
            float dw = Mk.pillW(g, "Deny", 26, 14, 13, 1);
            float dbx = rbx - dw;
            Mk.button(g, "Deny", dbx, by, 26, 14, 13, 1, Mk.in(mx, my, dbx, by, dw, 26));
            hits.add(dbx, by, dw, 26, () -> ArcClient.send("friend_deny", "id", f.id()));
            float aw = Mk.pillW(g, "Accept", 26, 14, 13, 1);
            float abx = dbx - (8 + aw);
            float wave = Mk.wave(1.8f, 0);
            Mk.glow(g, abx + aw / 2, by + 13, aw * 0.5f + 4 * wave, 0x3E9B4C, 0.30f * wave);
            Mk.button(g, "Accept", abx, by, 26, 14, 13, 4, Mk.in(mx, my, abx, by, aw, 26));
            hits.add(abx, by, aw, 26, () -> ArcClient.send("friend_accept", "id", f.id()));
        } else {
            float cw = Mk.pillW(g, "Cancel", 26, 14, 13, 1);
            float cbx = bx - cw;
            Mk.button(g, "Cancel", cbx, by, 26, 14, 13, 1, Mk.in(mx, my, cbx, by, cw, 26));
            // Cancelling an outgoing request sends the same friend_deny message as denying an
            // incoming one.
            hits.add(cbx, by, cw, 26, () -> ArcClient.send("friend_deny", "id", f.id()));
        }
    }

    /** The raid invite button, with the reason when it is unavailable. */
    private void raidButton(class_332 g, ArcClient.Friend f, float bx, float by, float mx, float my) {
        // Invite disabled, but never silently: name the reason.
        boolean inGroup = ArcClient.inRaidGroup(f.id());
        Long sent = raidSent.get(f.id());
        // The button reads "Sent" for 4000 ms after an invite and cannot be pressed again in that
        // time.
        boolean wasSent = sent != null && System.currentTimeMillis() - sent < 4000;
        String first = inGroup ? "In group" : wasSent ? "Sent" : "Raid";

        String why = null;
        // A reason is looked for only when the friend is not in the group. Non-leaders cannot
        // invite, and a group of 4 or more is full.
        if (!inGroup) {
            if (!ArcClient.raidLeader) why = "Only the group leader can invite";
            else if (ArcClient.raidGroup.size() >= 4) why = "Your group is full (4 max)";
        }
        // Being in the group, a recent invite or any reason locks the button. A locked button gets
        // no click target, only a tooltip when a reason exists.
        boolean locked = inGroup || wasSent || why != null;
        boolean sendable = !locked;

        // The width gains 18 for the raid icon, which only the "Raid" state draws.
        float bw = Mk.pillW(g, first, 26, 12, 13, 1) + (inGroup || wasSent ? 0 : 18);
        float rx = bx - bw;
        boolean hov = Mk.in(mx, my, rx, by, bw, 26);
        int fill = inGroup ? 0xFFDCEFD9 : wasSent ? 0xFFF3D9D7
                : sendable ? (hov ? 0xFFB03A35 : 0xFFC8443E) : 0xFFA3ACBB;
        int text = inGroup ? 0xFF3E9B4C : wasSent ? 0xFFC8443E : 0xFFFFFFFF;
        Mk.pill(g, rx, by, bw, 26, fill);
        float tx = rx + 12;
        if (!inGroup && !wasSent) { Mk.icon(g, "raid", tx - 1, by + 6, 14, text); tx += 18; }
        Mk.textMid(g, first, tx, by + 13, 13, 1, text);

        if (sendable) {
            // The send time is recorded at once, so the button reads "Sent" on the next frame
            // without waiting for the server.
            hits.add(rx, by, bw, 26, () -> { ArcClient.send("raid_invite", "id", f.id()); raidSent.put(f.id(), System.currentTimeMillis()); });
            if (hov) { tip = "Invite " + f.name() + " to your raid group"; tipX = mx; tipY = my; }
        } else if (why != null && hov) {
            tip = why; tipX = mx; tipY = my;
        }
    }

    /** The group panel: members, the leader's kick control, a pending invite to
     *  join, and a way out. */
    private void raidCard(class_332 g, float mx, float my) {
        // Placed under the add card (80 + 122 + 12 = 214) and ending at 404, level with the list's
        // bottom.
        float x = 534, y = 214, w = 220, h = 190;
        Mk.card(g, x, y, w, h);
        Mk.icon(g, "raid", x + 14, y + 12, 15, 0xFFC8443E);
        Mk.textMid(g, "Raid group", x + 35, y + 20, 15, 2, 0xFF2B3D57);
        List<ArcClient.RaidMember> grp = ArcClient.raidGroup;
        // At least 1 is shown, so a player without a group reads "1 / 4".
        Mk.textR(g, Math.max(1, grp.size()) + " / 4", x + w - 14, y + 20, 12, 0, 0xFF6E6753);

        float cy = y + 40;

        // A pending invite needs the player's answer, so it goes on top of the panel.
        if (grp.isEmpty() && ArcClient.raidInvitePending()) {
            // The invite block needs an empty group. Seconds left are floored and never drop below
            // 0, so 12.8 s left shows "12 s".
            long left = Math.max(0, (ArcClient.raidInviteUntil - ArcClient.now()) / 1000);
            Mk.box(g, x + 10, cy, w - 20, 86, 10, 2, 0xFFE0801A, 0xFFFFF4E4);
            Faces.rounded(g, ArcClient.raidInviteId, ArcClient.raidInviteName, x + 20, cy + 10, 24, 5, 0xFFFFF4E4);
            Mk.text(g, Mk.fit(g, ArcClient.raidInviteName, 13, 2, w - 76), x + 52, cy + 8, 13, 2, 0xFF2B3D57);
            Mk.text(g, "invites you to a raid", x + 52, cy + 24, 11, 0, 0xFF6E6753);
            Mk.textR(g, left + " s", x + w - 18, cy + 16, 11, 0, 0xFFE0801A);
            // Accept and Decline split 220 - 48 = 172 into two 86-wide pills 8 apart.
            float bw = (w - 20 - 20 - 8) / 2, bx = x + 20, by = cy + 46, bh = 28;
            boolean accHov = Mk.in(mx, my, bx, by, bw, bh);
            boolean decHov = Mk.in(mx, my, bx + bw + 8, by, bw, bh);
            Mk.pill(g, bx, by, bw, bh, accHov ? 0xFF36894A : 0xFF3E9B4C);
            Mk.textC(g, "Accept", bx + bw / 2, by + 14, 13, 1, 0xFFFFFFFF);
            Mk.pill(g, bx + bw + 8, by, bw, bh, decHov ? 0xFF8E98A8 : 0xFFA3ACBB);
            Mk.textC(g, "Decline", bx + bw + 8 + bw / 2, by + 14, 13, 1, 0xFFFFFFFF);
            hits.add(bx, by, bw, bh, () -> ArcClient.send("raid_accept", "id", ArcClient.raidInviteId));
            hits.add(bx + bw + 8, by, bw, bh, () -> ArcClient.send("raid_decline", "id", ArcClient.raidInviteId));
            cy += 96;
        }

        if (grp.isEmpty()) {
            // The hint appears only when no invite block has moved cy down.
            if (cy == y + 40) {
                Mk.text(g, "Invite your online friends", x + 14, cy + 2, 12, 0, 0xFF6E6753);
                Mk.text(g, "with the Raid button,", x + 14, cy + 17, 12, 0, 0xFF6E6753);
                Mk.text(g, "then launch a raid together.", x + 14, cy + 32, 12, 0, 0xFF6E6753);
                Mk.text(g, "4 players max.", x + 14, cy + 47, 12, 0, 0xFF6E6753);
            }
            return;
        }

        // Members: a face, the name, and who leads.
        String self = class_310.method_1551().field_1724 == null ? ""
                : class_310.method_1551().field_1724.method_5667().toString();
        for (ArcClient.RaidMember m : grp) {
            // Rows start at 254 and must end by y + h - 44 = 360. Rows at 254, 284 and 314 fit,
            // but the next at 344 would end at 368, so at most three are listed.
            if (cy + 24 > y + h - 44) break; // never run into the button at the bottom
            Faces.rounded(g, m.id(), m.name(), x + 14, cy, 22, 4, 0xFFFBF8EE);
            float nw = Mk.text(g, Mk.fit(g, m.name(), 13, 2, w - 90), x + 44, cy - 1, 13, 2, m.online() ? 0xFF2B3D57 : 0xFFA3ACBB);
            if (m.leader()) Mk.icon(g, "star", x + 44 + nw + 4, cy + 1, 11, 0xFFF7BE3A);
            Mk.text(g, m.leader() ? "Leader" : m.online() ? "Member" : "Offline", x + 44, cy + 13, 11, 0,
                    m.leader() ? 0xFFE0801A : m.online() ? 0xFF3E9B4C : 0xFF6E6753);
            // The leader kicks; members cannot, and the button says so by its absence.
            if (ArcClient.raidLeader && !m.id().equals(self)) {
                float k = x + w - 14 - 22;
                boolean hov = Mk.in(mx, my, k, cy, 22, 22);
                Mk.pill(g, k, cy, 22, 22, hov ? 0xFF8E98A8 : 0xFFA3ACBB);
                Mk.icon(g, "x", k + 6, cy + 6, 10, 0xFFFFFFFF);
                hits.add(k, cy, 22, 22, () -> ArcClient.send("raid_kick", "id", m.id()));
                if (hov) { tip = "Remove " + m.name() + " from the group"; tipX = mx; tipY = my; }
            }
            cy += 30;
        }

        // The way out, kept clear of the member rows.
        float bw = w - 24, by = y + h - 40, bh = 28;
        boolean hov = Mk.in(mx, my, x + 12, by, bw, bh);
        Mk.pill(g, x + 12, by, bw, bh, hov ? 0xFFB03A35 : 0xFFC8443E);
        Mk.textC(g, "Leave the group", x + 12 + bw / 2, by + 14, 13, 1, 0xFFFFFFFF);
        hits.add(x + 12, by, bw, bh, () -> ArcClient.send("raid_leave", null, null));
    }

    /** Right card: add a friend by name. */
    private void addCard(class_332 g, float mx, float my) {
        float x = 534, y = 80, w = 220;
        Mk.card(g, x, y, w, 122);
        Mk.icon(g, "plus", x + 14, y + 13, 14, 0xFF2B3D57);
        Mk.textMid(g, "Add a friend", x + 34, y + 20, 15, 2, 0xFF2B3D57);

        Mk.box(g, x + 12, y + 40, w - 24, 28, 14, 2, focused ? 0xFF2B3D57 : 0xFFDCD2B2, 0xFFFFFFFF);
        Mk.icon(g, "user", x + 22, y + 47, 14, 0xFF6E6753);
        // The placeholder shows only when the field is empty and unfocused. Once focused, an empty
        // field shows the caret instead.
        if (input.isEmpty() && !focused) {
            Mk.textMid(g, "Player name", x + 42, y + 54, 13, 0, 0xFF9A9384);
        } else {
            float end = Mk.textMid(g, input, x + 42, y + 54, 13, 0, 0xFF2B3D57);
            if (focused && System.currentTimeMillis() / 500 % 2 == 0) Mk.rect(g, x + 43 + end, y + 47, 1.5f, 14, 0xFF2B3D57);
        }
        hits.add(x + 12, y + 40, w - 24, 28, () -> focused = true);

        // A request needs at least 3 non-space characters, the same threshold submit() checks.
        boolean ok = input.trim().length() >= 3;
        boolean hov = ok && Mk.in(mx, my, x + 12, y + 78, w - 24, 30);
        Mk.pill(g, x + 12, y + 81, w - 24, 30, ok ? 0xFF2A6E34 : 0xFFB8BDC6);
        Mk.pill(g, x + 12, y + 78 + (hov ? 1 : 0), w - 24, 30,
                ok ? (hov ? 0xFF36894A : 0xFF3E9B4C) : 0xFFC9CED6);
        Mk.textC(g, "Send request", x + w / 2, y + 93 + (hov ? 1 : 0), 14, 1, 0xFFFFFFFF);
        if (ok) hits.add(x + 12, y + 78, w - 24, 33, this::submit);
    }

    /** Right card when raids are off: who of your friends is playing right now. */
    private void onlineCard(class_332 g) {
        // Occupies the same spot as raidCard; the draw method picks one of the two by
        // ArcClient.raidsOn.
        float x = 534, y = 214, w = 220, h = 190;
        Mk.card(g, x, y, w, h);
        Mk.icon(g, "user", x + 14, y + 13, 15, 0xFF2B3D57);
        Mk.textMid(g, "Online now", x + 35, y + 20, 15, 2, 0xFF2B3D57);

        List<ArcClient.Friend> online = new ArrayList<>();
        for (var f : ArcClient.friends) if (f.online()) online.add(f);
        if (online.isEmpty()) {
            Mk.text(g, "None of your friends", x + 14, y + 42, 12, 0, 0xFF6E6753);
            Mk.text(g, "is online right now.", x + 14, y + 57, 12, 0, 0xFF6E6753);
            return;
        }
        float cy = y + 40;
        for (var f : online) {
            // Rows must end by y + h - 8 = 396. Rows at 254, 284, 314 and 344 fit, but the one at
            // 374 would reach 400. With 6 online friends, 4 are listed and "+2 more" follows,
            // indexOf giving the position of the first unlisted one.
            if (cy + 26 > y + h - 8) {
                Mk.text(g, "+" + (online.size() - online.indexOf(f)) + " more", x + 14, cy + 4, 12, 0, 0xFF6E6753);
                break;
            }
            Faces.rounded(g, f.id(), f.name(), x + 14, cy, 22, 4, 0xFFFBF8EE);
            Mk.text(g, Mk.fit(g, f.name(), 13, 2, w - 60), x + 44, cy - 1, 13, 2, 0xFF2B3D57);
            // Shows the world name when known, else "Online".
            Mk.text(g, Mk.fit(g, f.world().isEmpty() ? "Online" : f.world(), 11, 0, w - 60), x + 44, cy + 13, 11, 0, 0xFF3E9B4C);
            cy += 30;
        }
    }

    private void submit() {
        // Sends friend_add with the trimmed name, then clears the field and switches to Requests,
        // where the outgoing request shows once the server lists it.
        String name = input.trim();
        if (name.length() < 3) return;
        JsonObject o = new JsonObject();
        o.addProperty("t", "friend_add");
        o.addProperty("name", name);
        ArcClient.send(o);
        input = "";
        tab = REQUESTS;
        focused = false;
    }

    // ----- input ------------------------------------------------------------

    /** True while the keystrokes belong to the open conversation. */
    private boolean typing() { return tab == MESSAGES && chatFocused && !sel.isEmpty() && !reportOpen; }

    @Override
    public boolean method_25402(double x, double y, int btn) {
        // Before the first draw phone is unset and no targets exist, so clicks pass through.
        if (phone == null) return false;
        // A left click on the orb leaves the app from any tab, before any target is tested.
        if (btn == 0 && phone.onOrb(x, y)) { method_25419(); return true; } // leave the app, any tab
        if (btn != 0) return false;
        boolean wasFocused = focused;
        // Every left click drops the name field's focus, and the field's own target sets it back.
        // Clicking the field keeps focus; clicking anywhere else loses it.
        focused = false;
        if (hits.click(phone.mx(x), phone.my(y))) return true;
        // When no target is hit, the click is consumed only if it just unfocused the field.
        return wasFocused; // only swallow the click when it had a field to drop
    }

    @Override
    public boolean method_25401(double mx, double my, double ox, double oy) {
        // Offsets are not clamped here; the next draw clamps them to their max.
        if (phone != null && tab == MESSAGES) {
            // The pointer decides which column is scrolling. The open conversation
            // follows the newest message, so the wheel has to be inverted:
            // scrolling up walks towards the older ones.
            if (phone.mx(mx) >= 254) chatScroll = chatScroll + (float) oy * 30;
            else convScroll = convScroll - (float) oy * 40;
            return true;
        }
        // On the other tabs the wheel moves the list wherever the pointer is.
        scroll = scroll - (float) oy * 40;
        return true;
    }

    @Override
    public boolean method_25400(char c, int mods) {
        if (typing()) {
            // Control characters and \u00a7 formatting codes are kept out of the draft.
            if (c >= 32 && c != 127 && c != '\u00a7' && draft.length() < MAX_LEN) draft += c;
            // Returns true even for dropped characters, so nothing typed while writing reaches the
            // name field or the screen behind.
            return true; // everything else goes to the message draft
        }
        // The name field accepts letters, digits and underscore, up to 16 characters; anything
        // else falls through to super.
        if (focused && input.length() < 16 && (Character.isLetterOrDigit(c) || c == '_')) {
            input += c;
            return true;
        }
        return super.method_25400(c, mods);
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // Escape on the report sheet closes it before any other key handling.
        if (reportOpen && key == GLFW.GLFW_KEY_ESCAPE) { reportOpen = false; return true; }
        if (typing()) {
            boolean ctrl = method_25441();
            if (key == GLFW.GLFW_KEY_BACKSPACE) { // backspace: one letter, or a whole word with ctrl
                // Ctrl+Backspace first strips trailing whitespace, then the trailing run of
                // non-space characters: "see you  later " becomes "see you  ".
                if (!draft.isEmpty()) draft = ctrl ? draft.replaceAll("\\s+$", "")
                        .replaceAll("\\S+$", "") : draft.substring(0, draft.length() - 1);
                return true;
            }
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) { sendDraft(); return true; }
            if (key == GLFW.GLFW_KEY_V && ctrl) { // paste the clipboard, flattened to one line
                String clip = class_310.method_1551().field_1774.method_1460();
                // Walks code points so emoji stay whole. Newlines, carriage returns and tabs
                // become spaces, other control characters and section signs are dropped, and
                // appending stops once the builder reaches 200. If the builder stands at 199 and
                // the next code point is a surrogate pair, it reaches 201. Index 199 then holds
                // the high surrogate, so the cut to 199 drops that emoji whole.
                if (clip != null) {
                    StringBuilder sb = new StringBuilder(draft);
                    clip.codePoints().forEach(cp -> {
                        if (sb.length() >= MAX_LEN) return;
                        if (cp == '\n' || cp == '\r' || cp == '\t') sb.append(' ');
                        else if (cp >= 32 && cp != 127 && cp != '\u00a7') sb.appendCodePoint(cp);
                    });
                    // That overshoot is cut back to MAX_LEN, or MAX_LEN - 1 so the pair is not split.
                    draft = sb.length() > MAX_LEN
                            ? sb.substring(0, Character.isHighSurrogate(sb.charAt(MAX_LEN - 1)) ? MAX_LEN - 1 : MAX_LEN) : sb.toString();
                }
                return true;
            }
            // The conversation reads bottom-up: PgUp walks back up, PgDn walks down
            // to the newest.
            if (key == GLFW.GLFW_KEY_PAGE_UP) { chatScroll += 120; return true; }   // older
            if (key == GLFW.GLFW_KEY_PAGE_DOWN) { chatScroll = Math.max(0, chatScroll - 120); return true; } // newer
            // Escape with text in the draft only unfocuses the input and keeps the text. With an
            // empty draft the key falls through, to the name field if it is focused, otherwise to
            // super.
            if (key == GLFW.GLFW_KEY_ESCAPE && !draft.isEmpty()) { chatFocused = false; return true; }
        }
        // While the name field is focused every key is consumed, so Escape there unfocuses the
        // field instead of leaving.
        if (focused) {
            if (key == GLFW.GLFW_KEY_BACKSPACE && !input.isEmpty()) input = input.substring(0, input.length() - 1);
            else if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) submit();
            else if (key == GLFW.GLFW_KEY_ESCAPE) focused = false;
            return true;
        }
        return super.method_25404(key, scan, mods);
    }

    // ----- navigation -------------------------------------------------------

    /** Leaving goes back to the parent screen. */
    @Override public void method_25419() { class_310.method_1551().method_1507(parent); }

    @Override public boolean method_25421() { return false; }
}
