/*
 * Defines the custom network messages for a map and menu feature on Fabric. Each message is a
 * record with a TYPE id under the NS namespace and a CODEC whose writer and reader handle the
 * fields in the same fixed order. register adds four server-to-client types (menu, map view, map
 * image pieces, menu image) and four client-to-server types (map request, point placement,
 * teleport, slot run) to Fabric's payload registry, once. Writers clamp counts, dimensions and
 * byte arrays to the shared limits and turn null strings into empty ones, so what they emit passes
 * the readers' bounds checks.
 */
package org.mirelio.rc.net;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class MapProtocol {
    public static final String NS = "reignclient";
    /**
     * 8 MiB (8,388,608 bytes) is the cap for a whole map image, both in OpenMap and for the total
     * that MapImagePart pieces add up to.
     */
    public static final int MAX_IMAGE_BYTES = 8 * 1024 * 1024;
    public static final int MAX_THUMB_BYTES = 256 * 1024;
    /**
     * The largest data array one MapImagePart reader accepts, which is 524,288 bytes, so a full 8
     * MiB image spans at least 16 pieces.
     */
    public static final int IMAGE_PART_BYTES = 512 * 1024;
    public static final int MAX_MENU_IMAGE_BYTES = 900 * 1024;
    public static final int MAX_POINTS = 2048;
    public static final int MAX_MAPS = 256;
    public static final int MAX_SLOTS = 64;
    /**
     * Guarded by the class lock in register, so concurrent callers cannot register twice.
     */
    private static boolean registered;

    private MapProtocol() {}

    /**
     * Every payload id shares the NS namespace, with the path naming the message.
     */
    private static <T extends class_8710> class_8710.class_9154<T> payloadId(String path) {
        return new class_8710.class_9154<>(class_2960.method_60655(NS, path));
    }

    /**
     * Turns null into an empty string so the string writers never receive null. A null label
     * therefore arrives as empty on the other side.
     */
    private static String str(String value) {
        return value == null ? "" : value;
    }

    /**
     * The flag is set before the registrations run, so a later call returns at once even if an
     * IllegalArgumentException cut the first attempt short.
     */
    public static synchronized void register() {
        if (registered) return;
        registered = true;
        try {
            PayloadTypeRegistry.playS2C().register(MainMenu.TYPE, MainMenu.CODEC);
            PayloadTypeRegistry.playS2C().register(OpenMap.TYPE, OpenMap.CODEC);
            PayloadTypeRegistry.playS2C().register(MapImagePart.TYPE, MapImagePart.CODEC);
            PayloadTypeRegistry.playS2C().register(MenuImage.TYPE, MenuImage.CODEC);
            PayloadTypeRegistry.playC2S().register(RequestMap.TYPE, RequestMap.CODEC);
            PayloadTypeRegistry.playC2S().register(PlacePoint.TYPE, PlacePoint.CODEC);
            PayloadTypeRegistry.playC2S().register(TeleportPoint.TYPE, TeleportPoint.CODEC);
            PayloadTypeRegistry.playC2S().register(RunSlot.TYPE, RunSlot.CODEC);
        } catch (IllegalArgumentException ignored) {}
    }

    public record MainMenu(
            List<MapSummary> maps,
            List<MenuEntry> slots
    ) implements class_8710 {
        public static final class_8710.class_9154<MainMenu> TYPE = payloadId("main_menu_v4");
        public static final class_9139<class_9129, MainMenu> CODEC = class_9139.method_56437(
                (buf, p) -> {
                    // Lists are cut to MAX_MAPS and MAX_SLOTS before the count is written, so the
                    // reader's range check passes. For example, 300 maps are sent as the first
                    // 256.
                    List<MapSummary> safeMaps = p.maps == null ? List.of() : p.maps.subList(0, Math.min(MAX_MAPS, p.maps.size()));
                    buf.method_10804(safeMaps.size());
                    for (MapSummary m : safeMaps) {
                        MapSummary.write(buf, m);
                    }
                    List<MenuEntry> safeSlots = p.slots == null ? List.of() : p.slots.subList(0, Math.min(MAX_SLOTS, p.slots.size()));
                    buf.method_10804(safeSlots.size());
                    for (MenuEntry s : safeSlots) {
                        buf.method_10788(str(s.label), 96);
                        buf.method_10788(str(s.mapId), 48);
                        buf.method_10788(str(s.command), 256);
                        // A missing thumbnail or one over MAX_THUMB_BYTES is sent as an empty
                        // array.
                        byte[] img = s.image == null || s.image.length > MAX_THUMB_BYTES ? new byte[0] : s.image;
                        buf.method_10813(img);
                        // Dimensions are zeroed when no image is sent and are otherwise clamped to
                        // 0..4096. For example, width 5000 becomes 4096 and -3 becomes 0. Zero
                        // dimensions make MenuEntry.hasImage false on the receiving side.
                        buf.method_10804(img.length == 0 ? 0 : Math.max(0, Math.min(4096, s.imageWidth)));
                        buf.method_10804(img.length == 0 ? 0 : Math.max(0, Math.min(4096, s.imageHeight)));
                    }
                },
                buf -> {
                    // Counts come from the wire, so they are checked before looping. Any value
                    // outside 0..MAX_MAPS aborts decoding instead of building a huge list.
                    int mc = buf.method_10816();
                    if (mc < 0 || mc > MAX_MAPS) throw new IllegalArgumentException("Invalid map count");
                    List<MapSummary> maps = new ArrayList<>();
                    for (int i = 0; i < mc; i++) maps.add(MapSummary.read(buf));
                    int sc = buf.method_10816();
                    if (sc < 0 || sc > MAX_SLOTS) throw new IllegalArgumentException("Invalid menu slot count");
                    List<MenuEntry> slots = new ArrayList<>();
                    for (int i = 0; i < sc; i++) {
                        // Java evaluates constructor arguments left to right, so these reads
                        // consume label, mapId, command, image, width and height in the exact
                        // order the writer produced them. The string limits 96, 48 and 256 match
                        // the writer's.
                        slots.add(new MenuEntry(buf.method_10800(96), buf.method_10800(48), buf.method_10800(256), buf.method_10803(MAX_THUMB_BYTES), buf.method_10816(), buf.method_10816()));
                    }
                    return new MainMenu(maps, slots);
                }
        );
        @Override
        public class_8710.class_9154<MainMenu> method_56479() { return TYPE; }
    }

    public record MenuImage(String key, int width, int height, byte[] png) implements class_8710 {
        public static final class_8710.class_9154<MenuImage> TYPE = payloadId("menu_image_v4");
        public static final class_9139<class_9129, MenuImage> CODEC = class_9139.method_56437(
                (buf, p) -> {
                    buf.method_10788(str(p.key), 64);
                    // Unlike the map and slot dimensions, width and height here pass through
                    // without clamping on either side.
                    buf.method_10804(p.width);
                    buf.method_10804(p.height);
                    // A null PNG or one over MAX_MENU_IMAGE_BYTES (921,600 bytes) is replaced by
                    // an empty array. The reader uses the same cap.
                    buf.method_10813(p.png == null || p.png.length > MAX_MENU_IMAGE_BYTES ? new byte[0] : p.png);
                },
                buf -> new MenuImage(buf.method_10800(64), buf.method_10816(), buf.method_10816(), buf.method_10803(MAX_MENU_IMAGE_BYTES))
        );
        @Override public class_8710.class_9154<MenuImage> method_56479() { return TYPE; }
    }

    public record OpenMap(
            String id,
            String displayName,
            String dimension,
            long minX,
            long maxX,
            long minZ,
            long maxZ,
            int imageWidth,
            int imageHeight,
            long generationVersion,
            byte[] image,
            List<PointInfo> points,
            boolean placementMode,
            String placementName,
            boolean canTeleport
    ) implements class_8710 {
        public static final class_8710.class_9154<OpenMap> TYPE = payloadId("open_map_v2");
        public static final class_9139<class_9129, OpenMap> CODEC = class_9139.method_56437(
                (buf, p) -> {
                    buf.method_10788(str(p.id), 48);
                    buf.method_10788(str(p.displayName), 96);
                    buf.method_10788(str(p.dimension), 128);
                    buf.method_52974(p.minX);
                    buf.method_52974(p.maxX);
                    buf.method_52974(p.minZ);
                    buf.method_52974(p.maxZ);
                    // Image dimensions are clamped to 0..2048 before writing. The reader takes
                    // them as sent.
                    buf.method_10804(Math.max(0, Math.min(2048, p.imageWidth)));
                    buf.method_10804(Math.max(0, Math.min(2048, p.imageHeight)));
                    buf.method_52974(p.generationVersion);
                    // An image over MAX_IMAGE_BYTES is sent empty here. Larger data would have to
                    // travel some other way, such as MapImagePart, whose total is capped at the
                    // same limit.
                    buf.method_10813(p.image == null || p.image.length > MAX_IMAGE_BYTES ? new byte[0] : p.image);
                    // Points are cut to MAX_POINTS, matching the reader's check on the count.
                    List<PointInfo> pointList = p.points == null ? List.of() : p.points.subList(0, Math.min(MAX_POINTS, p.points.size()));
                    buf.method_10804(pointList.size());
                    for (PointInfo pt : pointList) {
                        buf.method_10788(str(pt.id), 64);
                        buf.method_10788(str(pt.name), 96);
                        buf.method_52974(pt.x);
                        buf.method_52974(pt.z);
                    }
                    buf.method_52964(p.placementMode);
                    buf.method_10788(str(p.placementName), 96);
                    buf.method_52964(p.canTeleport);
                },
                buf -> {
                    String id = buf.method_10800(48);
                    String name = buf.method_10800(96);
                    String dimension = buf.method_10800(128);
                    long minX = buf.readLong();
                    long maxX = buf.readLong();
                    long minZ = buf.readLong();
                    long maxZ = buf.readLong();
                    int width = buf.method_10816();
                    int height = buf.method_10816();
                    long gen = buf.readLong();
                    byte[] img = buf.method_10803(MAX_IMAGE_BYTES);
                    int pc = buf.method_10816();
                    if (pc < 0 || pc > MAX_POINTS) throw new IllegalArgumentException("Invalid point count");
                    List<PointInfo> points = new ArrayList<>();
                    for (int i = 0; i < pc; i++) points.add(new PointInfo(buf.method_10800(64), buf.method_10800(96), buf.readLong(), buf.readLong()));
                    // The three trailing reads run after all points have been read because
                    // arguments are evaluated left to right. This keeps placementMode,
                    // placementName and canTeleport aligned with the tail of the writer.
                    return new OpenMap(id, name, dimension, minX, maxX, minZ, maxZ, width, height, gen, img, points,
                            buf.readBoolean(), buf.method_10800(96), buf.readBoolean());
                }
        );
        @Override public class_8710.class_9154<OpenMap> method_56479() { return TYPE; }
    }

    /**
     * One slice of a map image. data belongs at position offset within an image of total bytes,
     * and version ties the slice to a generation of that map.
     */
    public record MapImagePart(String mapId, long version, int offset, int total, byte[] data) implements class_8710 {
        public static final class_8710.class_9154<MapImagePart> TYPE = payloadId("map_image_part_v2");
        public static final class_9139<class_9129, MapImagePart> CODEC = class_9139.method_56437(
                (buf, p) -> {
                    buf.method_10788(str(p.mapId), 48);
                    buf.method_52974(p.version);
                    buf.method_10804(p.offset);
                    buf.method_10804(p.total);
                    // The writer does not cap data itself. Slices longer than IMAGE_PART_BYTES
                    // fail on read at the byte-array limit.
                    buf.method_10813(p.data == null ? new byte[0] : p.data);
                },
                buf -> {
                    String mapId = buf.method_10800(48);
                    long version = buf.readLong();
                    int offset = buf.method_10816();
                    int total = buf.method_10816();
                    byte[] data = buf.method_10803(IMAGE_PART_BYTES);
                    // A slice must fit inside its declared total. For example, with total
                    // 1,000,000 and offset 524,288, data of up to 475,712 bytes is accepted, while
                    // a full 524,288-byte slice is rejected because it would end at 1,048,576.
                    if (total < 0 || total > MAX_IMAGE_BYTES || offset < 0 || offset + data.length > total) {
                        throw new IllegalArgumentException("Invalid map image part");
                    }
                    return new MapImagePart(mapId, version, offset, total, data);
                }
        );
        @Override public class_8710.class_9154<MapImagePart> method_56479() { return TYPE; }
    }

    /**
     * knownGenerationVersion carries the version the requester already holds, so the receiver can
     * compare it with the map's current generationVersion.
     */
    public record RequestMap(String mapId, long knownGenerationVersion) implements class_8710 {
        public static final class_8710.class_9154<RequestMap> TYPE = payloadId("request_map_v2");
        public static final class_9139<class_9129, RequestMap> CODEC = class_9139.method_56437(
                (buf, p) -> {
                    buf.method_10788(str(p.mapId), 48);
                    buf.method_52974(p.knownGenerationVersion);
                },
                buf -> new RequestMap(buf.method_10800(48), buf.readLong())
        );
        @Override public class_8710.class_9154<RequestMap> method_56479() { return TYPE; }
    }

    public record PlacePoint(String mapId, String pointName, long x, long z) implements class_8710 {
        public static final class_8710.class_9154<PlacePoint> TYPE = payloadId("place_point_v2");
        public static final class_9139<class_9129, PlacePoint> CODEC = class_9139.method_56437(
                (buf, p) -> {
                    buf.method_10788(str(p.mapId), 48);
                    buf.method_10788(str(p.pointName), 96);
                    buf.method_52974(p.x);
                    buf.method_52974(p.z);
                },
                buf -> new PlacePoint(buf.method_10800(48), buf.method_10800(96), buf.readLong(), buf.readLong())
        );
        @Override public class_8710.class_9154<PlacePoint> method_56479() { return TYPE; }
    }

    public record TeleportPoint(String mapId, String pointId) implements class_8710 {
        public static final class_8710.class_9154<TeleportPoint> TYPE = payloadId("teleport_point_v2");
        public static final class_9139<class_9129, TeleportPoint> CODEC = class_9139.method_56437(
                (buf, p) -> {
                    buf.method_10788(str(p.mapId), 48);
                    buf.method_10788(str(p.pointId), 64);
                },
                buf -> new TeleportPoint(buf.method_10800(48), buf.method_10800(64))
        );
        @Override public class_8710.class_9154<TeleportPoint> method_56479() { return TYPE; }
    }

    /**
     * index is sent and read unchecked, so the receiver has to range-check it against its own slot
     * list.
     */
    public record RunSlot(int index) implements class_8710 {
        public static final class_8710.class_9154<RunSlot> TYPE = payloadId("run_slot_v4");
        public static final class_9139<class_9129, RunSlot> CODEC = class_9139.method_56437(
                (buf, p) -> buf.method_10804(p.index),
                buf -> new RunSlot(buf.method_10816())
        );
        @Override public class_8710.class_9154<RunSlot> method_56479() { return TYPE; }
    }

    public record MapSummary(String id, String displayName, boolean generated, int width, int height, byte[] thumbnail) {
        /**
         * Shares MainMenu's writer, so the field order here must stay in step with read below.
         */
        static void write(class_9129 buf, MapSummary m) {
            buf.method_10788(str(m.id), 48);
            buf.method_10788(str(m.displayName), 96);
            buf.method_52964(m.generated);
            // Clamped to 0..2048, the same as OpenMap. A null or oversized thumbnail is sent as
            // empty.
            buf.method_10804(Math.max(0, Math.min(2048, m.width)));
            buf.method_10804(Math.max(0, Math.min(2048, m.height)));
            byte[] thumb = m.thumbnail == null ? new byte[0] : m.thumbnail;
            buf.method_10813(thumb.length > MAX_THUMB_BYTES ? new byte[0] : thumb);
        }
        static MapSummary read(class_9129 buf) {
            // Reads fields in the order write emits them. The thumbnail is capped at
            // MAX_THUMB_BYTES.
            return new MapSummary(buf.method_10800(48), buf.method_10800(96), buf.readBoolean(), buf.method_10816(), buf.method_10816(), buf.method_10803(MAX_THUMB_BYTES));
        }
    }

    public record MenuEntry(String label, String mapId, String command, byte[] image, int imageWidth, int imageHeight) {
        /**
         * Builds an entry with no image: an empty array and zero dimensions, so hasImage returns
         * false.
         */
        public MenuEntry(String label, String mapId, String command) {
            this(label, mapId, command, new byte[0], 0, 0);
        }
        /**
         * Requires image bytes and both dimensions above zero. The MainMenu writer zeroes the
         * dimensions whenever it drops the image, so the two conditions agree after a round trip.
         */
        public boolean hasImage() { return image != null && image.length > 0 && imageWidth > 0 && imageHeight > 0; }
        /**
         * An entry whose label is null or empty counts as a placeholder. Because str sends null as
         * empty, such an entry still reads as a placeholder after transfer.
         */
        public boolean placeholder() { return label == null || label.isEmpty(); }
    }

    /**
     * A named location on a map in block-style x and z coordinates. The id and name are limited to
     * 64 and 96 characters on the wire.
     */
    public record PointInfo(String id, String name, long x, long z) {}
}
