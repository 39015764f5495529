package org.mirelio.rc.client.arc;

/** Per-client notification preferences, persisted beside the config
 *  ({@code config/reignarc/client.json}). Do Not Disturb silences every categorized pop-up, and
 *  each category can be hidden outright. */
public final class ArcSettings {

    /** Category ids shown in the settings screen, in order, with their row labels and icons. */
    public static final String[] CATS = { "messages", "online", "friends", "gts", "bp", "events", "raids" };
    /**
     * LABELS and ICONS are read in parallel with CATS, so all three must keep the same length and
     * order.
     */
    public static final String[] LABELS = { "Messages", "Friends online", "Friend requests", "GTS sales",
            "Battle pass", "Events", "Raid invites" };
    public static final String[] ICONS = { "chat", "heart", "user", "swap", "bolt", "star", "raid" };

    private static final com.google.gson.Gson GSON =
            new com.google.gson.GsonBuilder().setPrettyPrinting().create();

    /** The persisted shape. */
    private static final class Store {
        /**
         * Fields missing from the file keep these defaults, since Gson builds Store through its
         * no-arg constructor.
         */
        boolean doNotDisturb;
        boolean messageSound = true;
        boolean animations = true;
        java.util.Set<String> hidden = new java.util.LinkedHashSet<>();
    }

    private static Store store = new Store();
    private static boolean loaded;

    private ArcSettings() {}

    private static java.nio.file.Path file() {
        return net.fabricmc.loader.api.FabricLoader.getInstance().getConfigDir()
                .resolve("reignarc").resolve("client.json");
    }

    private static Store settings() {
        if (!loaded) {
            // loaded is set before reading, so a failed read is never retried and the defaults
            // stand for the session.
            loaded = true;
            try {
                java.nio.file.Path p = file();
                if (java.nio.file.Files.isRegularFile(p)) {
                    Store s = GSON.fromJson(
                            java.nio.file.Files.readString(p, java.nio.charset.StandardCharsets.UTF_8), Store.class);
                    // An empty file parses to null, which keeps the defaults.
                    if (s != null) store = s;
                }
            } catch (Exception ignored) {}
            // An explicit null for "hidden" in the file would otherwise break shows() and
            // setShows().
            if (store.hidden == null) store.hidden = new java.util.LinkedHashSet<>();
        }
        return store;
    }

    private static void save() {
        try {
            java.nio.file.Path p = file();
            java.nio.file.Files.createDirectories(p.getParent());
            // Every setter rewrites the whole file. A failed write is ignored and the in-memory
            // value still applies.
            java.nio.file.Files.writeString(p, GSON.toJson(store), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception ignored) {}
    }

    public static boolean dnd() { return settings().doNotDisturb; }

    public static boolean sound() { return settings().messageSound; }

    /** Whether the overlay should animate. */
    public static boolean anim() { return settings().animations; }

    /** Whether {@code category} is allowed to pop alerts. New categories stay visible by default. */
    public static boolean shows(String category) {
        return settings().hidden.isEmpty() || !settings().hidden.contains(category);
    }

    /** Whether an incoming toast for {@code category} should be built at all. */
    public static boolean pops(String category) {
        // Uncategorized toasts bypass Do Not Disturb as well.
        if (category == null || category.isEmpty()) return true;   // uncategorized toasts always pop
        if (dnd()) return false;
        return shows(category);
    }

    public static void setDnd(boolean v) { settings().doNotDisturb = v; save(); }

    public static void setSound(boolean v) { settings().messageSound = v; save(); }

    public static void setAnim(boolean v) { settings().animations = v; save(); }

    public static void setShows(String category, boolean show) {
        if (show) settings().hidden.remove(category); else settings().hidden.add(category);
        save();
    }
}
