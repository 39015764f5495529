/*
 * Defines the battle pass payloads and their byte layout: State and Bar go from server to client,
 * and Action goes from client to server. Each has a TYPE id under the "reignbp" namespace and a
 * CODEC built from a writer and a reader. State nests Tier entries, each with two optional Reward
 * values, plus Challenge entries; Reward's own write and read helpers are called from the State
 * codec. Every reader must consume fields in exactly the order its writer emits them, since
 * nothing in the stream marks where a field ends.
 */
package org.mirelio.rc.client.battlepass;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Battle pass payload records. */
public final class BattlePassNet {
    private BattlePassNet() {}

    // actions (client → server)
    public static final int OPEN = 0, CLAIM_FREE = 1, CLAIM_PREMIUM = 2, CLAIM_ALL = 3, REFRESH = 4;

    /** One reward tile; written as a presence flag followed by its fields. */
    public record Reward(String item, int count, int model, String name, List<String> lore) {
        /**
         * A null reward writes only a false flag, so Tier.free and Tier.premium may be absent; a
         * non-null reward needs a non-null lore list, whose size is written before its lines.
         */
        static void write(class_9129 buf, Reward r) {
            buf.writeBoolean(r != null);
            if (r == null) return;
            buf.method_10788(r.item, 256); buf.method_10804(r.count); buf.method_10804(r.model);
            buf.method_10788(r.name, 1024); buf.method_10804(r.lore.size());
            for (String l : r.lore) buf.method_10788(l, 1024);
        }
        static Reward read(class_9129 buf) {
            // Mirrors write: a false flag yields null, and no further bytes are read for this
            // reward.
            if (!buf.readBoolean()) return null;
            String item = buf.method_10800(256); int count = buf.method_10816(); int model = buf.method_10816();
            // The lore count is capped at 64 on read; for example, a count of 3 reads three lines
            // of up to 1024 characters each.
            String name = buf.method_10800(1024); int n = Math.min(64, buf.method_10816());
            List<String> lore = new ArrayList<>();
            for (int i = 0; i < n; i++) lore.add(buf.method_10800(1024));
            return new Reward(item, count, model, name, lore);
        }
    }

    public record Tier(int level, Reward free, Reward premium, boolean freeClaimed, boolean premiumClaimed) {}

    public record Challenge(boolean weekly, String text, int progress, int target, int xp, boolean done) {}

    /** Full battle pass state. */
    public record State(boolean open, String season, long endMs, boolean ended, boolean premium,
                        int xp, int level, int maxLevel, int into, int need,
                        long dailyResetMs, long weeklyResetMs,
                        List<Tier> tiers, List<Challenge> challenges) implements class_8710 {
        public static final class_8710.class_9154<State> TYPE = new class_8710.class_9154<>(class_2960.method_60655("reignbp", "state"));
        /**
         * Writes the header fields first, then the tier count and each tier as level, free reward,
         * premium reward and two claim flags, then the challenge count and each challenge.
         */
        public static final class_9139<class_9129, State> CODEC = class_9139.method_56437((class_9129 buf, State s) -> {
            buf.writeBoolean(s.open); buf.method_10788(s.season, 256); buf.writeLong(s.endMs); buf.writeBoolean(s.ended);
            buf.writeBoolean(s.premium); buf.method_10804(s.xp); buf.method_10804(s.level); buf.method_10804(s.maxLevel);
            buf.method_10804(s.into); buf.method_10804(s.need); buf.writeLong(s.dailyResetMs); buf.writeLong(s.weeklyResetMs);
            buf.method_10804(s.tiers.size());
            for (Tier t : s.tiers) {
                buf.method_10804(t.level); Reward.write(buf, t.free); Reward.write(buf, t.premium);
                buf.writeBoolean(t.freeClaimed); buf.writeBoolean(t.premiumClaimed);
            }
            buf.method_10804(s.challenges.size());
            for (Challenge c : s.challenges) {
                buf.writeBoolean(c.weekly); buf.method_10788(c.text, 512); buf.method_10804(c.progress);
                buf.method_10804(c.target); buf.method_10804(c.xp); buf.writeBoolean(c.done);
            }
        }, (class_9129 buf) -> {
            boolean open = buf.readBoolean(); String season = buf.method_10800(256); long endMs = buf.readLong();
            boolean ended = buf.readBoolean(); boolean prem = buf.readBoolean(); int xp = buf.method_10816();
            int level = buf.method_10816(); int maxLevel = buf.method_10816(); int into = buf.method_10816();
            int need = buf.method_10816(); long daily = buf.readLong(); long weekly = buf.readLong();
            // The tier count is capped at 1000 when reading, just as the challenge count is capped
            // at 100 below.
            int nt = Math.min(1000, buf.method_10816()); List<Tier> tiers = new ArrayList<>();
            for (int i = 0; i < nt; i++) {
                int lv = buf.method_10816(); Reward f = Reward.read(buf); Reward p = Reward.read(buf);
                // Java evaluates arguments left to right, so freeClaimed is read before
                // premiumClaimed, matching the writer's order.
                tiers.add(new Tier(lv, f, p, buf.readBoolean(), buf.readBoolean()));
            }
            int nc = Math.min(100, buf.method_10816()); List<Challenge> chs = new ArrayList<>();
            // The constructor arguments are read left to right in the order the writer emits them:
            // weekly, text, progress, target, xp, done.
            for (int i = 0; i < nc; i++)
                chs.add(new Challenge(buf.readBoolean(), buf.method_10800(512), buf.method_10816(),
                        buf.method_10816(), buf.method_10816(), buf.readBoolean()));
            return new State(open, season, endMs, ended, prem, xp, level, maxLevel, into, need,
                    daily, weekly, tiers, chs);
        });
        /**
         * Returns the same TYPE that BattlePassClient registers with this codec and its receiver.
         */
        @Override public class_8710.class_9154<State> method_56479() { return TYPE; }
    }

    /** Compact level progress state. */
    public record Bar(int level, int maxLevel, int into, int need,
                      boolean nextOnLeft) implements class_8710 {
        public static final class_8710.class_9154<Bar> TYPE = new class_8710.class_9154<>(class_2960.method_60655("reignbp", "bar"));
        /**
         * Writes the four level figures, then nextOnLeft last; the reader's constructor call reads
         * them back in the same order.
         */
        public static final class_9139<class_9129, Bar> CODEC = class_9139.method_56437((class_9129 buf, Bar b) -> {
            buf.method_10804(b.level); buf.method_10804(b.maxLevel); buf.method_10804(b.into);
            buf.method_10804(b.need); buf.writeBoolean(b.nextOnLeft);
        }, (class_9129 buf) -> new Bar(buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.method_10816(),
                buf.readBoolean()));
        @Override public class_8710.class_9154<Bar> method_56479() { return TYPE; }
    }

    public record Action(int action, int level) implements class_8710 {
        public static final class_8710.class_9154<Action> TYPE = new class_8710.class_9154<>(class_2960.method_60655("reignbp", "action"));
        /**
         * Writes action, then level, and the reader rebuilds them in the same order.
         */
        public static final class_9139<class_9129, Action> CODEC = class_9139.method_56437((class_9129 buf, Action a) -> {
            buf.method_10804(a.action); buf.method_10804(a.level);
        }, (class_9129 buf) -> new Action(buf.method_10816(), buf.method_10816()));
        @Override public class_8710.class_9154<Action> method_56479() { return TYPE; }
    }
}
