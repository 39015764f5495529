/*
 * Defines the cosmetic payloads: a catalog of definitions, a list of per-player equipped hat and
 * back ids, and a menu state travel from server to client, and Action travels from client to
 * server. Each codec writes its fields in a fixed order that its decoder reads back the same way,
 * with null strings and lists sent as empty. Encoders trim lists to MAX_COSMETICS, or eight times
 * that for equipped entries, and decoders throw IllegalArgumentException on a count outside those
 * bounds. Each definition also carries an item encoded through class_1799.field_49268.
 */
package org.mirelio.rc.net;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class CosmeticProtocol {
    /**
     * These are the values for Def.slot. The codec writes whatever byte it is given and does not
     * check it against these two.
     */
    public static final byte HAT = 0;
    public static final byte BACK = 1;
    /**
     * This cap is shared by the catalog and the owned list. Equipped allows eight times as many
     * entries, 4096.
     */
    public static final int MAX_COSMETICS = 512;

    public record Def(String id, String name, byte slot, long price, String model, class_1799 item, boolean buyable) {}
    public record Entry(UUID player, String hat, String back) {}

    public record Catalog(List<Def> defs) implements class_8710 {
        public static final class_8710.class_9154<Catalog> TYPE = payloadType("cosmetic_catalog_v2");
        public static final class_9139<class_9129, Catalog> CODEC = class_9139.method_56437(
                (buf, catalog) -> {
                    // A null catalog is sent as zero definitions, and a catalog of more than 512
                    // entries is cut. The decoder, by contrast, throws on any count above 512.
                    List<Def> defs = catalog.defs == null ? List.of() : catalog.defs.subList(0, Math.min(MAX_COSMETICS, catalog.defs.size()));
                    buf.method_10804(defs.size());
                    for (Def def : defs) writeDef(buf, def);
                },
                buf -> {
                    int size = buf.method_10816();
                    if (size < 0 || size > MAX_COSMETICS) throw new IllegalArgumentException("Invalid cosmetic count");
                    List<Def> defs = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        defs.add(readDef(buf));
                    }
                    return new Catalog(defs);
                });
        @Override public class_8710.class_9154<Catalog> method_56479() { return TYPE; }
    }

    public record Equipped(boolean replaceAll, List<Entry> entries) implements class_8710 {
        public static final class_8710.class_9154<Equipped> TYPE = payloadType("cosmetic_equipped_v1");
        public static final class_9139<class_9129, Equipped> CODEC = class_9139.method_56437(
                (buf, equipped) -> {
                    buf.method_52964(equipped.replaceAll);
                    // Entries are capped at MAX_COSMETICS * 8 = 4096 on both sides: trimmed when
                    // writing, rejected when reading.
                    List<Entry> entries = equipped.entries == null ? List.of() : equipped.entries.subList(0, Math.min(MAX_COSMETICS * 8, equipped.entries.size()));
                    buf.method_10804(entries.size());
                    for (Entry entry : entries) {
                        // Each UUID goes out as two longs, most significant first. The decoder's
                        // new UUID(most, least) relies on left-to-right argument evaluation to
                        // read them back in this order.
                        buf.method_52974(entry.player().getMostSignificantBits());
                        buf.method_52974(entry.player().getLeastSignificantBits());
                        buf.method_10788(nonNull(entry.hat()), 48);
                        buf.method_10788(nonNull(entry.back()), 48);
                    }
                },
                buf -> {
                    boolean replace = buf.readBoolean();
                    int size = buf.method_10816();
                    if (size < 0 || size > MAX_COSMETICS * 8) throw new IllegalArgumentException("Invalid cosmetic entry count");
                    List<Entry> entries = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        entries.add(new Entry(new UUID(buf.readLong(), buf.readLong()), buf.method_10800(48), buf.method_10800(48)));
                    }
                    return new Equipped(replace, entries);
                });
        @Override public class_8710.class_9154<Equipped> method_56479() { return TYPE; }
    }

    public record Menu(boolean open, String balance, List<String> owned, String hat, String back,
                       String message) implements class_8710 {
        public static final class_8710.class_9154<Menu> TYPE = payloadType("cosmetic_menu_v1");
        public static final class_9139<class_9129, Menu> CODEC = class_9139.method_56437(
                (buf, menu) -> {
                    buf.method_52964(menu.open);
                    buf.method_10788(nonNull(menu.balance), 64);
                    List<String> owned = menu.owned == null ? List.of() : menu.owned.subList(0, Math.min(MAX_COSMETICS, menu.owned.size()));
                    buf.method_10804(owned.size());
                    for (String id : owned) buf.method_10788(nonNull(id), 48);
                    // The hat and back ids follow the owned list, so the decoder reads them after
                    // its loop, inside the Menu constructor arguments.
                    buf.method_10788(nonNull(menu.hat), 48);
                    buf.method_10788(nonNull(menu.back), 48);
                    buf.method_10788(nonNull(menu.message), 160);
                },
                buf -> {
                    boolean open = buf.readBoolean();
                    String balance = buf.method_10800(64);
                    int size = buf.method_10816();
                    // An owned count that is negative or above 512 aborts decoding with
                    // IllegalArgumentException rather than being trimmed.
                    if (size < 0 || size > MAX_COSMETICS) throw new IllegalArgumentException("Invalid owned count");
                    List<String> owned = new ArrayList<>();
                    for (int i = 0; i < size; i++) owned.add(buf.method_10800(48));
                    return new Menu(open, balance, owned, buf.method_10800(48), buf.method_10800(48), buf.method_10800(160));
                });
        @Override public class_8710.class_9154<Menu> method_56479() { return TYPE; }
    }

    public record Action(byte action, String id) implements class_8710 {
        public static final class_8710.class_9154<Action> TYPE = payloadType("cosmetic_action_v1");
        public static final class_9139<class_9129, Action> CODEC = class_9139.method_56437(
                (buf, action) -> {
                    // The codec does not validate the action byte. The BUY, EQUIP, UNEQUIP and
                    // SYNC constants below name the values.
                    buf.method_52997(action.action);
                    buf.method_10788(nonNull(action.id), 48);
                },
                buf -> new Action(buf.readByte(), buf.method_10800(48)));
        @Override public class_8710.class_9154<Action> method_56479() { return TYPE; }
    }

    public static final byte BUY = 0;
    public static final byte EQUIP = 1;
    public static final byte UNEQUIP = 2;
    public static final byte SYNC = 3;

    /**
     * Three payloads are registered server-to-client, and only Action is registered
     * client-to-server.
     */
    static void registerPayloads() {
        PayloadTypeRegistry.playS2C().register(Catalog.TYPE, Catalog.CODEC);
        PayloadTypeRegistry.playS2C().register(Equipped.TYPE, Equipped.CODEC);
        PayloadTypeRegistry.playS2C().register(Menu.TYPE, Menu.CODEC);
        PayloadTypeRegistry.playC2S().register(Action.TYPE, Action.CODEC);
    }

    private static <T extends class_8710> class_8710.class_9154<T> payloadType(String id) {
        return new class_8710.class_9154<>(class_2960.method_60655("reignclient", id));
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private CosmeticProtocol() {}

    /**
     * Order must match readDef: id, name, slot byte, price long, model, item, buyable. A null item
     * is replaced by class_1799.field_8037, so the item codec always receives a value.
     */
    private static void writeDef(class_9129 buf, Def def) {
        buf.method_10788(nonNull(def.id()), 48);
        buf.method_10788(nonNull(def.name()), 96);
        buf.method_52997(def.slot());
        buf.method_52974(def.price());
        buf.method_10788(nonNull(def.model()), 128);
        class_1799.field_49268.encode(buf, def.item() == null ? class_1799.field_8037 : def.item());
        buf.method_52964(def.buyable());
    }

    /**
     * Arguments are evaluated left to right, so these reads follow writeDef's order exactly.
     */
    private static Def readDef(class_9129 buf) {
        return new Def(buf.method_10800(48), buf.method_10800(96), buf.readByte(), buf.readLong(),
                buf.method_10800(128), class_1799.field_49268.decode(buf), buf.readBoolean());
    }
}
