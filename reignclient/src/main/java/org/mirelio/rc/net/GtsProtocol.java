/*
 * Defines the two Global Trade System payloads: a Menu snapshot sent server-to-client and an
 * Action request sent client-to-server, both registered by registerPayloads. Each record owns a
 * codec whose writer and reader lambdas walk the fields in the same order with the same string
 * limits, because nothing on the wire names the fields. Entries are written and read through
 * writeEntry and readEntry. Lists are truncated to MAX_ENTRIES or MAX_LINES when written, and
 * larger counts are rejected when read. The writer turns null strings, texts and lists into empty
 * values, so null record fields do not break encoding.
 */
package org.mirelio.rc.net;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_8824;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** The whole Global Trade System wire: action ids, view ids, payload records. */
public final class GtsProtocol {
    /** Wire enum: which surface the screen shows. */
    public static final byte VIEW_MARKET = 0;
    public static final byte VIEW_MINE = 1;
    public static final byte VIEW_PC = 2;
    public static final byte VIEW_SELL = 3;

    /** Wire enum: what the player wants done. */
    public static final byte SHOW = 0;
    public static final byte BUY = 1;
    public static final byte CANCEL = 2;
    public static final byte LIST = 3;
    public static final byte CLAIM = 4;
    public static final byte OPEN_PC = 5;
    public static final byte PICK = 6;

    /**
     * Caps entries per Menu and the page size an Action may request; the Menu writer truncates
     * longer lists and the Menu reader throws on a larger count.
     */
    public static final int MAX_ENTRIES = 64;
    /**
     * Caps info lines per entry, enforced the same way in writeEntry and readEntry.
     */
    public static final int MAX_LINES = 24;

    /**
     * Registers Menu only for server-to-client and Action only for client-to-server, so each
     * payload type is accepted in one direction alone.
     */
    static void registerPayloads() {
        PayloadTypeRegistry.playS2C().register(Menu.TYPE, Menu.CODEC);
        PayloadTypeRegistry.playC2S().register(Action.TYPE, Action.CODEC);
    }

    /**
     * Wraps a path under the "reignclient" namespace into a payload type id; Menu and Action both
     * take their TYPE from here.
     */
    private static <T extends class_8710> class_8710.class_9154<T> payloadType(String path) {
        return new class_8710.class_9154<>(class_2960.method_60655("reignclient", path));
    }

    /** One trade row. */
    public record Entry(String id, class_1799 icon, class_2561 name, String species, int level, boolean shiny,
                        List<class_2561> info, String seller, long price, boolean mine, long expiresAt, boolean allowed) {
    }

    /** One frame of GTS state. */
    public record Menu(boolean open, String balance, String symbol, boolean symbolAfter, int taxPercent,
                       int maxListings, long minPrice, long maxPrice, int returns,
                       byte view, int page, int pages, int total, int box, int boxCount,
                       String boxName, int mySales, List<Entry> entries, String message) implements class_8710 {
        public static final class_8710.class_9154<Menu> TYPE = payloadType("gts_menu_v2");
        /**
         * Field order here is the wire format: adding, removing or reordering a field requires the
         * same change in the reader lambda below, or every later field decodes from the wrong
         * bytes.
         */
        public static final class_9139<class_9129, Menu> CODEC = class_9139.method_56437(
                (buffer, menu) -> {
                    buffer.method_52964(menu.open);
                    buffer.method_10788(s(menu.balance), 64);
                    buffer.method_10788(s(menu.symbol), 16);
                    buffer.method_52964(menu.symbolAfter);
                    buffer.method_10804(menu.taxPercent);
                    buffer.method_10804(menu.maxListings);
                    buffer.method_52974(menu.minPrice);
                    buffer.method_52974(menu.maxPrice);
                    buffer.method_10804(menu.returns);
                    buffer.method_52997(menu.view);
                    buffer.method_10804(menu.page);
                    buffer.method_10804(menu.pages);
                    buffer.method_10804(menu.total);
                    buffer.method_10804(menu.box + 1); // shifted by one; -1 is sent as 0
                    buffer.method_10804(menu.boxCount);
                    buffer.method_10788(s(menu.boxName), 64);
                    buffer.method_10804(menu.mySales);
                    // A null list is sent as empty; a list of 70 entries sends only the first 64
                    // and writes a count of 64.
                    List<Entry> entries = menu.entries == null ? List.of()
                            : menu.entries.subList(0, Math.min(MAX_ENTRIES, menu.entries.size()));
                    buffer.method_10804(entries.size());
                    for (Entry entry : entries) {
                        writeEntry(buffer, entry);
                    }
                    buffer.method_10788(s(menu.message), 200);
                },
                buffer -> {
                    boolean open = buffer.readBoolean();
                    String balance = buffer.method_10800(64);
                    String symbol = buffer.method_10800(16);
                    boolean symbolAfter = buffer.readBoolean();
                    int tax = buffer.method_10816();
                    int maxListings = buffer.method_10816();
                    long minPrice = buffer.readLong();
                    long maxPrice = buffer.readLong();
                    int returns = buffer.method_10816();
                    byte view = buffer.readByte();
                    int page = buffer.method_10816();
                    int pages = buffer.method_10816();
                    int total = buffer.method_10816();
                    // Undoes the writer's shift, so wire 0 decodes to box -1 and wire 4 decodes to
                    // box 3.
                    int box = buffer.method_10816() - 1;
                    int boxCount = buffer.method_10816();
                    String boxName = buffer.method_10800(64);
                    int mySales = buffer.method_10816();
                    int count = buffer.method_10816();
                    // A count outside 0..MAX_ENTRIES aborts decoding before any entry is read, so
                    // a corrupt count cannot drive the loop below.
                    if (count < 0 || count > MAX_ENTRIES) {
                        throw new IllegalArgumentException("Invalid GTS entry count");
                    }
                    List<Entry> entries = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        entries.add(readEntry(buffer));
                    }
                    // The message is the last field; the reader must consume exactly what the
                    // writer produced for the buffer to end aligned.
                    String message = buffer.method_10800(200);
                    return new Menu(open, balance, symbol, symbolAfter, tax, maxListings, minPrice, maxPrice, returns,
                            view, page, pages, total, box, boxCount, boxName, mySales, entries, message);
                });

        @Override
        public class_8710.class_9154<Menu> method_56479() {
            return TYPE;
        }
    }

    private static void writeEntry(class_9129 buffer, Entry entry) {
        buffer.method_10788(s(entry.id()), 64);
        // A null icon is replaced by class_1799.field_8037 and a null name by an empty text,
        // because the codecs here are handed a non-null value in both cases.
        class_1799.field_49268.encode(buffer, entry.icon() == null ? class_1799.field_8037 : entry.icon());
        class_8824.field_48540.encode(buffer, entry.name() == null ? class_2561.method_43470("") : entry.name());
        buffer.method_10788(s(entry.species()), 256);
        buffer.method_10804(entry.level());
        buffer.method_52964(entry.shiny());
        // Same truncation as the entry list: a null info list is sent as empty, and 30 lines send
        // the first 24.
        List<class_2561> info = entry.info() == null ? List.of()
                : entry.info().subList(0, Math.min(MAX_LINES, entry.info().size()));
        buffer.method_10804(info.size());
        for (class_2561 line : info) {
            // Each null line inside the list is also sent as empty text, so the count written
            // above still matches the lines that follow.
            class_8824.field_48540.encode(buffer, line == null ? class_2561.method_43470("") : line);
        }
        buffer.method_10788(s(entry.seller()), 32);
        buffer.method_52974(entry.price());
        buffer.method_52964(entry.mine());
        buffer.method_52974(entry.expiresAt());
        buffer.method_52964(entry.allowed());
    }

    /**
     * Mirrors writeEntry field by field; it returns decoded values as they are and does not
     * restore nulls.
     */
    private static Entry readEntry(class_9129 buffer) {
        String id = buffer.method_10800(64);
        class_1799 icon = class_1799.field_49268.decode(buffer);
        class_2561 name = class_8824.field_48540.decode(buffer);
        String species = buffer.method_10800(256);
        int level = buffer.method_10816();
        boolean shiny = buffer.readBoolean();
        int infoLines = buffer.method_10816();
        // Rejects counts the writer could never produce, keeping the info loop bounded by
        // MAX_LINES.
        if (infoLines < 0 || infoLines > MAX_LINES) {
            throw new IllegalArgumentException("Invalid GTS info line count");
        }
        List<class_2561> info = new ArrayList<>();
        for (int i = 0; i < infoLines; i++) {
            info.add(class_8824.field_48540.decode(buffer));
        }
        String seller = buffer.method_10800(32);
        long price = buffer.readLong();
        boolean mine = buffer.readBoolean();
        long expiresAt = buffer.readLong();
        boolean allowed = buffer.readBoolean();
        return new Entry(id, icon, name, species, level, shiny, info, seller, price, mine, expiresAt, allowed);
    }

    /** Player request. */
    public record Action(byte action, String id, long price, byte view, String query, int page, int pageSize, int box)
            implements class_8710 {
        public static final class_8710.class_9154<Action> TYPE = payloadType("gts_action_v2");
        public static final class_9139<class_9129, Action> CODEC = class_9139.method_56437(
                (buffer, action) -> {
                    buffer.method_52997(action.action);
                    buffer.method_10788(s(action.id), 64);
                    buffer.method_52974(action.price);
                    buffer.method_52997(action.view);
                    buffer.method_10788(s(action.query), 32);
                    // A negative page is sent as 0, and the page size is forced into
                    // 1..MAX_ENTRIES, so 0 becomes 1 and 100 becomes 64.
                    buffer.method_10804(Math.max(0, action.page));
                    buffer.method_10804(Math.max(1, Math.min(MAX_ENTRIES, action.pageSize)));
                    buffer.method_10804(action.box + 1); // shifted by one; -1 is sent as 0
                },
                buffer -> new Action(buffer.readByte(), buffer.method_10800(64), buffer.readLong(), buffer.readByte(),
                        buffer.method_10800(32), buffer.method_10816(),
                        Math.max(1, Math.min(MAX_ENTRIES, buffer.method_10816())), buffer.method_10816() - 1));

        @Override
        public class_8710.class_9154<Action> method_56479() {
            return TYPE;
        }
    }

    /**
     * Used by every string write in this class so that a null field is encoded as an empty string.
     */
    private static String s(String value) {
        return value == null ? "" : value;
    }

    /**
     * Only static members and nested records; not instantiable.
     */
    private GtsProtocol() {
    }
}
