package org.mirelio.rc.client.arc;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/** Remembers the leaderboard ranks seen last time (reignclient-leaderboard-seen.json in the config folder) so a
 * board can show how far players climbed or dropped since then. The ranks seen are saved when the board closes. */
public final class RankMemory {
    private static final Gson GSON = new Gson();
    private static Map<String, Integer> before; // rank each player had last time (null until open())
    private static final Map<String, Integer> seen = new HashMap<>(); // ranks observed this visit

    private RankMemory() {
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("reignclient-leaderboard-seen.json");
    }

    /** Call once when the leaderboard opens. */
    public static void open() {
        before = new HashMap<>();
        try {
            Path p = file();
            // A missing or unreadable file leaves the baseline empty, so every delta this visit is
            // 0.
            if (Files.isRegularFile(p)) {
                Map<String, Integer> loaded = GSON.fromJson(Files.readString(p, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, Integer>>() {
                        }.getType());
                if (loaded != null)
                    before.putAll(loaded);
            }
        } catch (Exception ignored) {
        }
        // Ranks from an earlier visit are dropped so close() saves only this visit's ranks.
        seen.clear();
    }

    /** Records the current rank and returns the movement since last time: >0 climbed, <0 fell, and 0 for no
     * change, no earlier rank or no current rank. */
    public static int delta(int boardIndex, String player, int rank) {
        // Board index and player form one key, so each board keeps its own ranks, e.g. "2:name".
        String key = boardIndex + ":" + player;
        seen.put(key, rank);
        Integer was = before == null ? null : before.get(key);
        // A rank of 0 or less, now or last time, is still recorded but never reports movement.
        if (was == null || was <= 0 || rank <= 0)
            return 0;
        // Example: was 7, now 3 gives 4, a climb of four places.
        return was - rank; // positive = moved up
    }

    /** Call when leaving the leaderboard screen: folds this visit's ranks into the stored baseline. */
    public static void close() {
        // An empty visit leaves the file untouched.
        if (seen.isEmpty())
            return;
        try {
            // Merging keeps players not seen this visit at their old rank.
            Map<String, Integer> keep = new HashMap<>(before == null ? Map.of() : before);
            keep.putAll(seen);
            Files.writeString(file(), GSON.toJson(keep), StandardCharsets.UTF_8);
        } catch (Exception ignored) {
        }
    }
}
