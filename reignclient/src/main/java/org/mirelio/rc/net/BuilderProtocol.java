/*
 * Defines the builder payloads: Menu and MoveList travel from server to client, and Apply,
 * MoveRequest and Teach travel from client to server, as registerPayloads records. Each payload's
 * codec writes its fields in a fixed order and reads them back in that same order, sharing helpers
 * for strings, six-entry stat arrays and move records. Encoders trim lists to their caps and clamp
 * negative numbers to zero, while decoders throw IllegalArgumentException when a received count is
 * out of range. Null strings, lists and prices are sent as empty or zero values.
 */
package org.mirelio.rc.net;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class BuilderProtocol {

    private BuilderProtocol() {}

    /**
     * Every IV and EV array travels as exactly this many entries; see writeInts and readInts.
     */
    public static final int STATS = 6;
    public static final int MAX_NATURES = 64;

    static void registerPayloads() {
        PayloadTypeRegistry.playS2C().register(Menu.TYPE, Menu.CODEC);
        PayloadTypeRegistry.playC2S().register(Apply.TYPE, Apply.CODEC);
        PayloadTypeRegistry.playS2C().register(MoveList.TYPE, MoveList.CODEC);
        PayloadTypeRegistry.playC2S().register(MoveRequest.TYPE, MoveRequest.CODEC);
        PayloadTypeRegistry.playC2S().register(Teach.TYPE, Teach.CODEC);
    }

    public record Mon(String uuid, String species, String name, int level, String nature,
                      int[] ivs, int[] evs, String locked) {}

    public record Nature(String id, String lang, int plus, int minus) {}

    public record Prices(long base, long nature, long ivPoint, long ivDown,
                         long evPoint, long evDown, boolean ivs, boolean evs,
                         boolean natures, boolean tutor) {}

    public record Menu(boolean open, List<Mon> party, List<Nature> natures, Prices prices,
                       String currency, long balance, String message) implements class_8710 {
        public static final class_8710.class_9154<Menu> TYPE = payloadType("builder_menu");
        public static final class_9139<class_9129, Menu> CODEC = class_9139.method_56437((buf, m) -> {
            buf.method_52964(m.open);
            // At most six party members are written. The decoder rejects a count above six with
            // IllegalArgumentException instead of trimming, so both sides must keep this literal
            // in step.
            List<Mon> ps = m.party == null ? List.of() : m.party.subList(0, Math.min(6, m.party.size()));
            buf.method_10804(ps.size());
            for (Mon p : ps) {
                buf.method_10788(nonNull(p.uuid()), 64); buf.method_10788(nonNull(p.species()), 256);
                // A negative level is sent as 0.
                buf.method_10788(nonNull(p.name()), 64); buf.method_10804(Math.max(0, p.level()));
                buf.method_10788(nonNull(p.nature()), 64); writeInts(buf, p.ivs()); writeInts(buf, p.evs());
                buf.method_10788(nonNull(p.locked()), 128);
            }
            List<Nature> ns = m.natures == null ? List.of() : m.natures.subList(0, Math.min(MAX_NATURES, m.natures.size()));
            buf.method_10804(ns.size());
            for (Nature n : ns) { buf.method_10788(nonNull(n.id()), 64); buf.method_10788(nonNull(n.lang()), 128); buf.method_53002(n.plus()); buf.method_53002(n.minus()); }
            // A null Prices is sent as all-zero costs with every flag false, so the receiver
            // always gets a complete prices record.
            Prices pr = m.prices == null ? new Prices(0,0,0,0,0,0,false,false,false,false) : m.prices;
            buf.method_10791(pr.base()); buf.method_10791(pr.nature()); buf.method_10791(pr.ivPoint());
            buf.method_10791(pr.ivDown()); buf.method_10791(pr.evPoint()); buf.method_10791(pr.evDown());
            buf.method_52964(pr.ivs()); buf.method_52964(pr.evs());
            buf.method_52964(pr.natures()); buf.method_52964(pr.tutor());
            buf.method_10788(nonNull(m.currency), 32); buf.method_10791(m.balance); buf.method_10788(nonNull(m.message), 200);
        }, buf -> {
            boolean open = buf.readBoolean();
            int ps = buf.method_10816();
            if (ps < 0 || ps > 6) throw new IllegalArgumentException("Invalid builder party size");
            List<Mon> party = new ArrayList<>();
            // Constructor arguments are evaluated left to right, so these reads happen in exactly
            // the order the encoder wrote the fields, with ivs read before evs.
            for (int i = 0; i < ps; i++) party.add(new Mon(buf.method_10800(64), buf.method_10800(256), buf.method_10800(64), buf.method_10816(), buf.method_10800(64), readInts(buf), readInts(buf), buf.method_10800(128)));
            int ns = buf.method_10816();
            if (ns < 0 || ns > MAX_NATURES) throw new IllegalArgumentException("Invalid builder nature count");
            List<Nature> natures = new ArrayList<>();
            for (int i = 0; i < ns; i++) natures.add(new Nature(buf.method_10800(64), buf.method_10800(128), buf.readInt(), buf.readInt()));
            // This relies on the same left-to-right evaluation: six price longs, four flags, then
            // currency, balance and message, matching the encoder. Reordering any argument would
            // misread every later field.
            return new Menu(open, party, natures, new Prices(buf.method_10792(), buf.method_10792(), buf.method_10792(), buf.method_10792(), buf.method_10792(), buf.method_10792(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean()), buf.method_10800(32), buf.method_10792(), buf.method_10800(200));
                });
        @Override public class_8710.class_9154<Menu> method_56479() { return TYPE; }
    }

    public record Apply(String uuid, String nature, int[] ivs, int[] evs) implements class_8710 {
        public static final class_8710.class_9154<Apply> TYPE = payloadType("builder_apply");
        /**
         * Apply carries no counts: it sends uuid, nature, then two fixed six-entry arrays, so a
         * sender whose ivs array is shorter still writes six values, padded with zeros.
         */
        public static final class_9139<class_9129, Apply> CODEC = class_9139.method_56437((buf, m) -> { buf.method_10788(nonNull(m.uuid), 64); buf.method_10788(nonNull(m.nature), 64); writeInts(buf, m.ivs); writeInts(buf, m.evs); },
                buf -> new Apply(buf.method_10800(64), buf.method_10800(64), readInts(buf), readInts(buf)));
        @Override public class_8710.class_9154<Apply> method_56479() { return TYPE; }
    }

    /**
     * Cap on learnable moves per MoveList. The encoder trims to it, and the decoder rejects a
     * larger count.
     */
    public static final int MAX_MOVES = 1024;

    // Learn sources for Learnable.source.
    public static final int SRC_LEVEL = 0, SRC_LATER = 1, SRC_TM = 2,
            SRC_TUTOR = 3, SRC_EGG = 4, SRC_OTHER = 5, SRC_FORGOTTEN = 6;

    public record MoveInfo(String name, String type, int typeColor, String category, int power, int accuracy, int pp) {}

    /** A learnable move. */
    public record Learnable(MoveInfo move, int source, int level, long price) {}

    /**
     * Field order must stay identical to readMove: name, type, colour int, category, then power,
     * accuracy and pp as ints.
     */
    private static void writeMove(class_9129 buf, MoveInfo m) {
        buf.method_10788(nonNull(m.name()), 64);
        buf.method_10788(nonNull(m.type()), 32);
        buf.method_53002(m.typeColor());
        buf.method_10788(nonNull(m.category()), 16);
        buf.method_53002(m.power());
        buf.method_53002(m.accuracy());
        buf.method_53002(m.pp());
    }

    private static MoveInfo readMove(class_9129 buf) {
        return new MoveInfo(buf.method_10800(64), buf.method_10800(32), buf.readInt(),
                buf.method_10800(16), buf.readInt(), buf.readInt(), buf.readInt());
    }

    /** S2C: current moves + learnable movepool for the opened mon. */
    public record MoveList(String uuid, List<MoveInfo> current, List<Learnable> learnable)
            implements class_8710 {
        public static final class_8710.class_9154<MoveList> TYPE = payloadType("builder_moves");
        public static final class_9139<class_9129, MoveList> CODEC = class_9139.method_56437((buf, m) -> {
            buf.method_10788(nonNull(m.uuid), 64);
            // Only the first four current moves are written, and the decoder throws on a count
            // above four.
            List<MoveInfo> cur = m.current == null ? List.of()
                    : m.current.subList(0, Math.min(4, m.current.size()));
            buf.method_10804(cur.size());
            for (MoveInfo mv : cur) writeMove(buf, mv);
            List<Learnable> lr = m.learnable == null ? List.of()
                    : m.learnable.subList(0, Math.min(MAX_MOVES, m.learnable.size()));
            buf.method_10804(lr.size());
            // Source, level and price are clamped to zero or more, so a price of -50 is sent as 0.
            // writeMove runs first, so the move fields come before these three values.
            for (Learnable l : lr) { writeMove(buf, l.move()); buf.method_10804(Math.max(0, l.source())); buf.method_10804(Math.max(0, l.level())); buf.method_10791(Math.max(0L, l.price())); }
        }, buf -> {
            String uuid = buf.method_10800(64);
            int curN = buf.method_10816();
            if (curN < 0 || curN > 4) throw new IllegalArgumentException("Invalid move count");
            List<MoveInfo> cur = new ArrayList<>();
            for (int i = 0; i < curN; i++) cur.add(readMove(buf));
            int lrN = buf.method_10816();
            if (lrN < 0 || lrN > MAX_MOVES) throw new IllegalArgumentException("Invalid learnable move count");
            List<Learnable> lr = new ArrayList<>();
            // readMove consumes the move fields before the three trailing reads, mirroring the
            // encoder's order.
            for (int i = 0; i < lrN; i++) lr.add(new Learnable(readMove(buf), buf.method_10816(), buf.method_10816(), buf.method_10792()));
            return new MoveList(uuid, cur, lr);
        });
        @Override public class_8710.class_9154<MoveList> method_56479() { return TYPE; }
    }

    /** C2S: ask the server for a mon's move data. */
    public record MoveRequest(String uuid) implements class_8710 {
        public static final class_8710.class_9154<MoveRequest> TYPE = payloadType("builder_move_request");
        public static final class_9139<class_9129, MoveRequest> CODEC = class_9139.method_56437(
                (buf, m) -> buf.method_10788(nonNull(m.uuid), 64),
                buf -> new MoveRequest(buf.method_10800(64)));
        @Override public class_8710.class_9154<MoveRequest> method_56479() { return TYPE; }
    }

    /**
     * C2S: teach a move. slot 0-3 = current slot to replace with the move.
     */
    public record Teach(String uuid, int slot, String move) implements class_8710 {
        public static final class_8710.class_9154<Teach> TYPE = payloadType("builder_teach");
        /**
         * The slot is clamped into 0..3 on write, so 7 becomes 3 and -1 becomes 0. The decoder
         * passes the read value through unchanged.
         */
        public static final class_9139<class_9129, Teach> CODEC = class_9139.method_56437(
                (buf, m) -> { buf.method_10788(nonNull(m.uuid), 64); buf.method_10804(Math.max(0, Math.min(3, m.slot))); buf.method_10788(nonNull(m.move), 64); },
                buf -> new Teach(buf.method_10800(64), buf.method_10816(), buf.method_10800(64)));
        @Override public class_8710.class_9154<Teach> method_56479() { return TYPE; }
    }

    /**
     * Every payload id here shares the reignclient namespace and differs only by the path passed
     * in.
     */
    private static <T extends class_8710> class_8710.class_9154<T> payloadType(String id) {
        return new class_8710.class_9154<>(class_2960.method_60655("reignclient", id));
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Writes exactly STATS entries, turning missing positions and negatives into 0 and dropping
     * any extra entries. For example, {31, -2, 5} is sent as 31, 0, 5, 0, 0, 0, and null is sent
     * as six zeros.
     */
    private static void writeInts(class_9129 buf, int[] values) {
        for (int i = 0; i < STATS; i++) buf.method_10804(values != null && i < values.length ? Math.max(0, values[i]) : 0);
    }

    /**
     * Always returns a new array of length STATS, filled in index order to match writeInts.
     */
    private static int[] readInts(class_9129 buf) {
        int[] out = new int[STATS];
        for (int i = 0; i < STATS; i++) out[i] = buf.method_10816();
        return out;
    }

}
