/*
 * Registers the arc payload in both directions, a client-thread receiver, a tick hook and
 * per-screen overlay hooks. On join it requests friends and chats, and on disconnect it resets
 * everything. Incoming JSON flows through receive, then apply, which switches on the kind and
 * overwrites the public static fields the screens read. Outgoing requests go through send, which
 * silently drops a message the server cannot take. Local actions (sendChat, openChat) and server
 * messages share the chat state through onMessage, so a sent message appears before any server
 * reply. The offset taken from the home message makes now() server-aligned for message stamps,
 * alert times and invite expiry.
 */
package org.mirelio.rc.client.arc;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1109;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_437;

import org.mirelio.rc.arc.ArcNet;
import org.mirelio.rc.client.MainMapScreen;

/**
 * Client side of the arc channel (reignarc:msg): one JSON object each way, its kind under "t".
 * Incoming messages are parsed on the client thread into the state the phone screens read; every
 * list is replaced by a new one on update.
 */
public final class ArcClient implements ClientModInitializer {

    /**
     * Gson fills these records by component name from the server's JSON.
     */
    public record Friend(String id, String name, boolean online, String world, long last) {}
    public record Chat(String id, String name, int unread, long lastT, long seen, boolean lastMine, String lastText) {}
    public record Msg(boolean mine, long t, String text) {}
    public record Event(String id, String title, String desc, long ends, String warp) {}
    public record News(String text, String icon, long t) {}
    public record HomeApp(String name, String item, int model, String icon, String color, String command, String runAs,
            boolean close, String menu, String url, String open, String badge) {}
    public record Pos(String name, double x, double z) {}
    public record RaidMember(String id, String name, boolean online, boolean leader) {}
    public record RaidPal(String id, String name, boolean online, boolean leader, int charges, boolean mega) {}
    public record RaidTop(String name, long damage) {}
    public record RaidEvent(String id, String name, String boss, int color, long ends, long total, long goal, long mine,
            int rank, int players, List<RaidTop> top, long readyAt, int left, int max) {}
    public record RaidMenu(String raidItem, int raidModel, int charges, int max, long readyAt, boolean enabled,
            boolean follower, boolean mega, List<RaidPal> group, List<RaidEvent> events) {}
    public record Alert(String icon, String title, String body, long t) {}

    public static List<Friend> friends = List.of(), requests = List.of(), outgoing = List.of(), blocked = List.of();
    public static List<Chat> chats = List.of();
    public static List<Event> events = List.of();
    private static List<News> news = List.of();
    public static List<HomeApp> apps = List.of();
    public static List<String> greetings = List.of();
    public static boolean defaultGreetings = true;
    /**
     * Stays null until a home message carries "bp", and again after disconnect, so readers must
     * check for null.
     */
    public static int[] bp;
    /**
     * A value of -1 means no count has been received; clear() restores -1.
     */
    public static int online = -1;
    public static List<Pos> positions = List.of();
    public static boolean raidsOn;
    /**
     * Null when no raid_menu has arrived or the last one had no object under "menu".
     */
    public static RaidMenu raidMenu;
    public static List<RaidMember> raidGroup = List.of();
    public static boolean raidLeader;
    /**
     * An invite counts only while the id is non-empty and now() is before raidInviteUntil.
     */
    public static String raidInviteId = "", raidInviteName = "";
    public static long raidInviteUntil;
    /**
     * threadId names the open thread; a "thread" reply for any other id is ignored.
     */
    public static String threadId = "", threadName = "";
    public static boolean threadLoaded;
    public static long threadSeen;
    /**
     * Server time minus local time. For example, a server "now" of 1000500 with a local clock of
     * 1000000 gives 500.
     */
    public static long clockOffset;
    /**
     * Each alert raises this by one; clear() sets it back to 0.
     */
    public static int unread;
    /**
     * The only collection changed in place, so every access locks on it. The newest alert is at
     * index 0.
     */
    public static final List<Alert> alerts = new ArrayList<>();
    private static List<Msg> thread = List.of();

    private static final Gson GSON = new Gson();

    @Override
    public void onInitializeClient() {
        // Registering an already registered type throws. Any throwable is logged here, and setup
        // still goes on to the receiver.
        try {
            PayloadTypeRegistry.playS2C().register(ArcNet.TYPE, ArcNet.CODEC);
            PayloadTypeRegistry.playC2S().register(ArcNet.TYPE, ArcNet.CODEC);
        } catch (Throwable t) {
            System.err.println("[ArcClient] Payloads already registered: " + t.getMessage());
        }
        ClientPlayNetworking.registerGlobalReceiver(ArcNet.TYPE, (payload, context) -> context.client().execute(() -> receive(payload.json())));
        ClientTickEvents.END_CLIENT_TICK.register(ArcNav::tick);
        // Every screen init is reported to ArcNav. Overlay render and click hooks are attached
        // only when ArcOverlay.kind is non-zero.
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            ArcNav.opened(screen);
            int kind = ArcOverlay.kind(screen);
            if (kind == 0) return;
            ScreenEvents.afterRender(screen).register((s, g, mx, my, delta) -> ArcOverlay.render(s, g, kind, mx, my));
            // ArcOverlay.click returning true means the overlay took the click, so the screen does
            // not receive it.
            ScreenMouseEvents.allowMouseClick(screen).register((s, mx, my, button) -> !ArcOverlay.click(s, kind, mx, my, button));
        });
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            Hello.reset();
            send("friends", null, null);
            send("chats", null, null);
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            clear();
            ArcNav.clear();
            MainMapScreen.clearCache();
            ArcOverlay.panelOpen = false;
        });
    }

    /**
     * Restores the same defaults as the field initializers, including -1 for online and true for
     * defaultGreetings.
     */
    private static void clear() {
        friends = requests = outgoing = blocked = List.of();
        chats = List.of();
        events = List.of();
        news = List.of();
        apps = List.of();
        greetings = List.of();
        defaultGreetings = true;
        bp = null;
        online = -1;
        positions = List.of();
        raidsOn = false;
        raidMenu = null;
        raidGroup = List.of();
        raidLeader = false;
        raidInviteId = raidInviteName = "";
        raidInviteUntil = 0;
        threadId = threadName = "";
        thread = List.of();
        threadLoaded = false;
        threadSeen = 0;
        unread = 0;
        synchronized (alerts) { alerts.clear(); }
    }

    // ----- sending ----------------------------------------------------------

    /** Sends {"t": kind, key: value}; the pair is left out when key is null. */
    public static void send(String kind, String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("t", kind);
        if (key != null) o.addProperty(key, value);
        send(o);
    }

    public static void send(JsonObject o) {
        // When the server has not accepted the arc payload, the message is dropped without queuing
        // or error.
        if (ClientPlayNetworking.canSend(ArcNet.TYPE)) ClientPlayNetworking.send(new ArcNet(o.toString()));
    }

    /** Sends a direct message; it shows in the open thread and the chat list at once. */
    public static void sendChat(String chatId, String text) {
        // The local echo is stamped with now() and marked mine, so it adds no unread. It takes the
        // stored chat name, or threadName when the chat is not listed yet.
        JsonObject o = new JsonObject();
        o.addProperty("t", "chat_send");
        o.addProperty("id", chatId);
        o.addProperty("text", text);
        send(o);
        Chat c = chat(chatId);
        onMessage(chatId, c == null ? threadName : c.name(), new Msg(true, now(), text));
    }

    /** Opens a thread: threadId is set now, the history is asked for, and the chat counts as read. */
    public static void openChat(String id, String name) {
        // State is reset before the request goes out, so the screen sees threadLoaded false until
        // the matching "thread" reply arrives.
        threadId = id;
        threadName = name;
        threadLoaded = false;
        thread = List.of();
        threadSeen = 0;
        send("chat_open", "id", id);
        List<Chat> l = new ArrayList<>(chats);
        // Unread is zeroed only for the chat with this id, on a copy that then replaces the list.
        l.replaceAll(c -> c.id().equals(id) ? new Chat(c.id(), c.name(), 0, c.lastT(), c.seen(), c.lastMine(), c.lastText()) : c);
        chats = l;
    }

    public static void openFriends(class_437 parent) {
        class_310.method_1551().method_1507(new FriendsScreen(parent));
    }

    public static void openMessages(class_437 parent, String chatId) {
        class_310.method_1551().method_1507(new FriendsScreen(parent, FriendsScreen.MESSAGES, chatId));
    }

    // ----- reading ----------------------------------------------------------

    public static Chat chat(String id) {
        // Linear scan returning the first chat with this id, or null when there is none.
        for (Chat c : chats) if (c.id().equals(id)) return c;
        return null;
    }

    public static List<Msg> threadList() { return thread; }

    public static int unreadMessages() {
        int n = 0;
        for (Chat c : chats) n += c.unread();
        return n;
    }

    public static int friendsOnline() {
        int n = 0;
        for (Friend f : friends) if (f.online()) n++;
        return n;
    }

    public static boolean raidInvitePending() {
        // A cleared invite has id "", so it is never pending. Expiry is compared in server-aligned
        // time.
        return !raidInviteId.isEmpty() && now() < raidInviteUntil;
    }

    public static boolean inRaidGroup(String id) {
        for (RaidMember m : raidGroup) if (m.id().equals(id)) return true;
        return false;
    }

    /** Newest first. */
    public static List<News> newsList() { return news; }

    /** Server-aligned epoch milliseconds. */
    public static long now() { return System.currentTimeMillis() + clockOffset; }

    /** The bell's count: unseen alerts, unread messages, friend requests and a pending raid invite. */
    public static int notifications() {
        // For example, 2 unseen alerts, chats with 3 and 1 unread, 1 request and a live invite
        // give 2 + 4 + 1 + 1 = 8.
        return unread + unreadMessages() + requests.size() + (raidInvitePending() ? 1 : 0);
    }

    /** Newest first. */
    public static List<Alert> alertList() {
        // Returns a copy made under the lock, so callers iterate without holding it.
        synchronized (alerts) { return new ArrayList<>(alerts); }
    }

    // ----- receiving --------------------------------------------------------

    private static <T> List<T> list(JsonObject o, String key, Class<T> type) {
        // A missing key gives an empty list. A key whose value is JSON null makes Gson return null
        // instead.
        return o.has(key) ? GSON.fromJson(o.get(key), TypeToken.getParameterized(List.class, type).getType()) : List.of();
    }

    private static String str(JsonObject o, String key) {
        // A missing or null value gives "", so callers can compare with equals without a null
        // check.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Parses one message; a message that fails to parse is dropped. */
    static void receive(String json) {
        try {
            // apply sets fields one at a time. If a later field fails, for example a bad "online"
            // after "apps", the new apps stay and only the rest of the message is lost.
            apply(JsonParser.parseString(json).getAsJsonObject());
        } catch (RuntimeException e) {
            System.err.println("[ArcClient] Dropped message: " + e);
        }
    }

    private static void apply(JsonObject o) {
        class_310 mc = class_310.method_1551();
        // A missing kind reads as "" and, like any unknown kind, reaches the default branch and
        // changes nothing.
        switch (str(o, "t")) {
            case "home" -> {
                if (o.has("apps")) apps = list(o, "apps", HomeApp.class);
                if (o.has("greetings")) greetings = list(o, "greetings", String.class);
                if (o.has("defaultGreetings")) defaultGreetings = o.get("defaultGreetings").getAsBoolean();
                if (o.has("online")) online = o.get("online").getAsInt();
                if (o.has("bp")) bp = GSON.fromJson(o.get("bp"), int[].class);
                if (o.has("events")) events = list(o, "events", Event.class);
                if (o.has("news")) news = list(o, "news", News.class);
                // Every "now" in a home message recomputes the offset against the current local
                // clock.
                if (o.has("now")) clockOffset = o.get("now").getAsLong() - System.currentTimeMillis();
                // This runs after the other home fields are applied, so the new screen is built
                // after the same message's data is stored.
                if (o.has("open") && o.get("open").getAsBoolean()) mc.method_1507(new MainMapScreen(true));
            }
            case "friends" -> {
                friends = list(o, "friends", Friend.class);
                requests = list(o, "requests", Friend.class);
                outgoing = list(o, "outgoing", Friend.class);
                blocked = list(o, "blocked", Friend.class);
            }
            case "chats" -> chats = list(o, "chats", Chat.class);
            case "thread" -> {
                // The return leaves apply, so a reply for a thread that has since been closed or
                // switched is discarded.
                if (!str(o, "id").equals(threadId)) return;
                thread = list(o, "msgs", Msg.class);
                // A reply without "seen" leaves threadSeen at 0.
                threadSeen = o.has("seen") ? o.get("seen").getAsLong() : 0;
                threadLoaded = true;
            }
            case "msg" -> {
                String id = str(o, "id"), name = str(o, "name");
                Msg m = GSON.fromJson(o.get("msg"), Msg.class);
                onMessage(id, name, m);
                // An alert is raised only for someone else's message in a chat FriendsScreen is
                // not viewing. It uses the "messages" category, so it may play a sound.
                if (!m.mine() && !FriendsScreen.viewing().equals(id))
                    alert("chat:" + id + ":" + name, name, m.text(), "messages");
            }
            case "raid_state" -> {
                // Every raid_state replaces all raid fields. Missing flags read as false and a
                // missing group reads as empty.
                raidsOn = o.has("raidsOn") && o.get("raidsOn").getAsBoolean();
                raidGroup = list(o, "group", RaidMember.class);
                raidLeader = o.has("leader") && o.get("leader").getAsBoolean();
                // A missing or non-object invite becomes an empty object, giving id "" and until
                // 0, which clears any pending invite.
                JsonObject inv = o.has("invite") && o.get("invite").isJsonObject() ? o.getAsJsonObject("invite") : new JsonObject();
                raidInviteId = str(inv, "id");
                raidInviteName = str(inv, "name");
                raidInviteUntil = inv.has("until") ? inv.get("until").getAsLong() : 0;
            }
            case "raid_menu" -> {
                // Unlike raid_state, raidsOn changes here only when the key is present.
                raidMenu = o.has("menu") && o.get("menu").isJsonObject() ? GSON.fromJson(o.get("menu"), RaidMenu.class) : null;
                if (o.has("raidsOn")) raidsOn = o.get("raidsOn").getAsBoolean();
                // The screen opens only when the current one is not already a RaidsScreen; the
                // current screen becomes its parent.
                if (o.has("open") && o.get("open").getAsBoolean() && !(mc.field_1755 instanceof RaidsScreen))
                    mc.method_1507(new RaidsScreen(mc.field_1755));
            }
            case "friendpos" -> positions = list(o, "positions", Pos.class);
            case "alert" -> alert(str(o, "icon"), str(o, "title"), str(o, "body"), str(o, "cat"));
            case "keep" -> MainMapScreen.keep(str(o, "menu"), list(o, "keys", String.class));
            default -> {}
        }
    }

    /** A message in a thread: the open thread and the chat list take it in. */
    private static void onMessage(String id, String name, Msg m) {
        // Only the open thread gets the message appended; other chats change only in the chat
        // list.
        if (id.equals(threadId)) {
            List<Msg> l = new ArrayList<>(thread);
            l.add(m);
            thread = l;
        }
        Chat old = chat(id);
        boolean read = m.mine() || FriendsScreen.viewing().equals(id);
        // Unread grows by one unless the message is mine or its chat is being viewed. The existing
        // name and seen value are kept. For example, an old unread count of 2 plus an unviewed
        // incoming message gives 3.
        Chat c = new Chat(id, old == null ? name : old.name(), (old == null ? 0 : old.unread()) + (read ? 0 : 1),
                m.t(), old == null ? 0 : old.seen(), m.mine(), m.text());
        List<Chat> l = new ArrayList<>(chats);
        l.removeIf(x -> x.id().equals(id));
        // The updated chat moves to index 0, so the list stays ordered by latest message.
        l.add(0, c);
        chats = l;
    }

    /** An alert joins the list and the unseen count; a toast shows when its category may pop. */
    private static void alert(String icon, String title, String body, String cat) {
        // Each alert is stamped with now() and inserted at the front.
        synchronized (alerts) { alerts.add(0, new Alert(icon, title, body, now())); }
        // The count rises even when the category's toast is suppressed below.
        unread++;
        if (!ArcSettings.pops(cat)) return;
        class_310 mc = class_310.method_1551();
        mc.method_1566().method_1999(new ArcToast(icon, title, body));
        // The sound plays only for the messages category, only when the sound setting is on, and
        // only when the toast is allowed to pop.
        if ("messages".equals(cat) && ArcSettings.sound()) mc.method_1483().method_4873(class_1109.method_4758(class_3417.field_15015, 1f));
    }
}
