/*
 * Defines the messages exchanged between client and server for maps, menus, menu images and
 * trainer cards. Each message is a record that carries its own id and a codec whose encoder and
 * decoder handle the same fields in the same order. register() adds the server-to-client and
 * client-to-server types to Fabric's payload registry once, then has the other protocol classes
 * register theirs, and must run before any of these messages is sent or received. Encoders turn
 * null strings into empty ones, truncate lists and send oversized images as empty arrays, while
 * decoders throw IllegalArgumentException on counts outside the shared limits.
 */
package org.mirelio.rc.net;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class MapProtocol {
    /**
     * Namespace shared by every payload id built through payloadId, so each id here is this value
     * joined with a versioned name such as "open_map_v2".
     */
    public static final String NS = "reignclient";
    /**
     * Only read and written inside the synchronized register(), so concurrent callers see a
     * consistent value.
     */
    private static boolean registered;

    /**
     * Registers the S2C types first, then the C2S types, then delegates to the other protocol
     * classes; later calls return at once.
     */
    public static synchronized void register() {
        if (registered) return;
        // The flag is set before any registration, so a later call returns early even if an
        // earlier call threw part way through.
        registered = true;
        // An IllegalArgumentException from any registration is swallowed, which also skips every
        // registration after the one that threw.
        try {
        // ── S2C ───────────────────────────────────────────────────────
        PayloadTypeRegistry.playS2C().register(MainMenu.TYPE, MainMenu.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenMap.TYPE, OpenMap.CODEC);
	        // Two registrations share this line: map image parts and menu images are both
	        // server-to-client types.
	        PayloadTypeRegistry.playS2C().register(MapImagePart.TYPE, MapImagePart.CODEC);        PayloadTypeRegistry.playS2C().register(MenuImage.TYPE, MenuImage.CODEC);
        PayloadTypeRegistry.playS2C().register(TrainerCard.TYPE, TrainerCard.CODEC);

        // ── C2S ───────────────────────────────────────────────────────
        PayloadTypeRegistry.playC2S().register(RequestMap.TYPE, RequestMap.CODEC);
        PayloadTypeRegistry.playC2S().register(PlacePoint.TYPE, PlacePoint.CODEC);
        PayloadTypeRegistry.playC2S().register(TeleportPoint.TYPE, TeleportPoint.CODEC);
        PayloadTypeRegistry.playC2S().register(RunSlot.TYPE, RunSlot.CODEC);
        PayloadTypeRegistry.playC2S().register(OpenMenu.TYPE, OpenMenu.CODEC);

        // These calls run only after all of this class's own types are registered.
        CosmeticProtocol.registerPayloads();
        GtsProtocol.registerPayloads();
        MegaProtocol.registerPayloads();
        RiftProtocol.registerPayloads();
        BuilderProtocol.registerPayloads();
        RadarProtocol.registerPayloads();
        BankProtocol.registerPayloads();
        LeaderboardProtocol.registerPayloads();
        } catch (IllegalArgumentException duplicate) {
            // Payload types were already registered.
        }
    }

    /**
     * 8 * 1024 * 1024 = 8,388,608 bytes, the ceiling on a whole map image and on the total
     * declared by a MapImagePart.
     */
    public static final int MAX_IMAGE_BYTES = 8 * 1024 * 1024;
    public static final int MAX_THUMB_BYTES = 256 * 1024;
    /**
     * 524,288 bytes per part, so an image at the 8 MiB ceiling needs at least 16 parts.
     */
    public static final int IMAGE_PART_BYTES = 512 * 1024;
	/**
	 * 921,600 bytes, the ceiling for MenuImage data on both encode and decode.
	 */
	public static final int MAX_MENU_IMAGE_BYTES = 900 * 1024;
    public static final int MAX_POINTS = 2048;
    public static final int MAX_MAPS = 256;
    public static final int MAX_SLOTS = 64;

    /**
     * Only travels inside TrainerCard, where label and value are both written with limit 48.
     */
    public record InfoRow(String label, String value) {}
    /**
     * Only travels inside TrainerCard; the item goes through the class_1799 codec after the id,
     * name and obtained flag.
     */
    public record BadgeInfo(String id, String name, boolean obtained, class_1799 item) {}

    /**
     * The decoder reads three strings, then a row count that must be 0 to 8, then a badge count
     * that must be 0 to 32, and throws IllegalArgumentException otherwise, matching the truncation
     * the encoder applies.
     */
    public record TrainerCard(String title, String playerName, String rank,
                              List<InfoRow> rows, List<BadgeInfo> badges) implements class_8710 {
        public static final class_8710.class_9154<TrainerCard> TYPE =
            payloadId("trainer_card_v10");
        public static final class_9139<class_9129, TrainerCard> CODEC = class_9139.method_56437(
            (p, v) -> {
                p.method_10788(str(v.title),64); p.method_10788(str(v.playerName),64); p.method_10788(str(v.rank),64);
                // A null list sends zero rows; a list of 10 rows sends only the first 8, so the
                // decoder's limit of 8 is never exceeded by this encoder.
                List<InfoRow> rows = v.rows == null ? List.of() : v.rows.subList(0, Math.min(8, v.rows.size()));
                p.method_10804(rows.size()); for (InfoRow r : rows) { p.method_10788(str(r.label()),48); p.method_10788(str(r.value()),48); }
                List<BadgeInfo> badges = v.badges == null ? List.of() : v.badges.subList(0, Math.min(32, v.badges.size()));
                // Badges are capped at 32, and a null item is replaced with field_8037 before
                // encoding so the item codec never receives null.
                p.method_10804(badges.size()); for (BadgeInfo b : badges) { p.method_10788(str(b.id()),48); p.method_10788(str(b.name()),64); p.method_52964(b.obtained()); class_1799.field_49268.encode(p,b.item()==null?class_1799.field_8037:b.item()); }
            },
            p -> { String t=p.method_10800(64),n=p.method_10800(64),r=p.method_10800(64); int rc=p.method_10816(); if(rc<0||rc>8)throw new IllegalArgumentException("Invalid row count"); List<InfoRow> rows=new ArrayList<>(); for(int i=0;i<rc;i++) rows.add(new InfoRow(p.method_10800(48),p.method_10800(48))); int bc=p.method_10816(); if(bc<0||bc>32)throw new IllegalArgumentException("Invalid badge count"); List<BadgeInfo> badges=new ArrayList<>(); for(int i=0;i<bc;i++) badges.add(new BadgeInfo(p.method_10800(48),p.method_10800(64),p.readBoolean(),class_1799.field_49268.decode(p))); return new TrainerCard(t,n,r,rows,badges); });
        /**
         * Returns the static TYPE, so every instance reports the id it was registered under.
         */
        @Override public class_8710.class_9154<TrainerCard> method_56479(){ return TYPE; }
    }

    public record MenuImage(String key, int width, int height, byte[] png) implements class_8710 {
        public static final class_8710.class_9154<MenuImage> TYPE =
            payloadId("menu_image_v5");
        public static final class_9139<class_9129, MenuImage> CODEC = class_9139.method_56437(
            (p, v) -> {
                p.method_10788(str(v.key), 64); p.method_10804(v.width); p.method_10804(v.height);
                // A null png, or one over 921,600 bytes, goes out as an empty array instead of
                // failing the write; width and height are sent unchecked.
                p.method_10813(v.png == null || v.png.length > MAX_MENU_IMAGE_BYTES ? new byte[0] : v.png);
            },
            p -> new MenuImage(p.method_10800(64), p.method_10816(), p.method_10816(), p.method_10803(MAX_MENU_IMAGE_BYTES)));
        @Override public class_8710.class_9154<MenuImage> method_56479() { return TYPE; }
    }

    /**
     * Only travels inside OpenMap, with id limit 64, name limit 96 and both coordinates as longs.
     */
    public record PointInfo(String id, String name, long x, long z) {}

    /**
     * The decoder reads the fields back in exactly the order the encoder writes them, so adding or
     * moving a field requires changing both lambdas together.
     */
    public record OpenMap(String id, String displayName, String dimension,
                          long minX, long maxX, long minZ, long maxZ,
                          int imageWidth, int imageHeight, long generationVersion, byte[] image,
								List<PointInfo> points, boolean placementMode,
                          String placementName, boolean canTeleport) implements class_8710 {
        public static final class_8710.class_9154<OpenMap> TYPE = payloadId("open_map_v2");
        public static final class_9139<class_9129, OpenMap> CODEC = class_9139.method_56437(
            (p, v) -> {
                p.method_10788(str(v.id), 48);
                p.method_10788(str(v.displayName), 96);
                p.method_10788(str(v.dimension), 128);
                p.method_52974(v.minX); p.method_52974(v.maxX);
                p.method_52974(v.minZ); p.method_52974(v.maxZ);
                // Dimensions are clamped to 0..2048 before sending, so 3000 goes out as 2048 and
                // -5 as 0.
                p.method_10804(Math.max(0, Math.min(2048, v.imageWidth)));
	            p.method_10804(Math.max(0, Math.min(2048, v.imageHeight)));
	            p.method_52974(v.generationVersion);
                // A null image, or one over 8,388,608 bytes, is sent as an empty array.
                p.method_10813(v.image == null || v.image.length > MAX_IMAGE_BYTES ? new byte[0] : v.image);
	            // At most MAX_POINTS (2048) points are sent, so a list of 3000 sends its first
	            // 2048 and a null list sends none.
	            List<PointInfo> renderedPoints = v.points == null ? List.of() : v.points.subList(0, Math.min(MAX_POINTS, v.points.size()));
	            p.method_10804(renderedPoints.size());
	            for (PointInfo pt : renderedPoints) {
                    p.method_10788(str(pt.id()), 64);
                    p.method_10788(str(pt.name()), 96);
                    p.method_52974(pt.x()); p.method_52974(pt.z());
                }
                p.method_52964(v.placementMode);
                p.method_10788(str(v.placementName), 96);
                p.method_52964(v.canTeleport);
            },
            p -> {
                // The string limits 48, 96 and 128 must match those used by the encoder above.
                String id = p.method_10800(48),
                       name = p.method_10800(96),
                       dim = p.method_10800(128);
                long minX = p.readLong(), maxX = p.readLong(), minZ = p.readLong(), maxZ = p.readLong();
                int w = p.method_10816(), h = p.method_10816();
	                long gen = p.readLong();
	                // The decoder accepts at most MAX_IMAGE_BYTES here, the same ceiling the
	                // encoder applies.
	                byte[] img = p.method_10803(MAX_IMAGE_BYTES);
                int pc = p.method_10816();
	                // A negative count or one above 2048 throws before any point is read.
	                if (pc < 0 || pc > MAX_POINTS) throw new IllegalArgumentException("Invalid point count");
                List<PointInfo> pts = new ArrayList<>();
                for (int i = 0; i < pc; i++) {
                    pts.add(new PointInfo(p.method_10800(64), p.method_10800(96),
                                          p.readLong(), p.readLong()));
                }
                boolean placementMode = p.readBoolean();
                String placementName = p.method_10800(96);
                boolean canTeleport = p.readBoolean();
	                return new OpenMap(id, name, dim, minX, maxX, minZ, maxZ, w, h, gen, img, pts,
                                   placementMode, placementName, canTeleport);
	            });
        @Override public class_8710.class_9154<OpenMap> method_56479() { return TYPE; }
    }

	/**
	 * Carries one slice of a map image: offset is where data starts within an image of total
	 * bytes, and version lets pieces be matched to a generation.
	 */
	public record MapImagePart(String mapId, long version, int offset, int total, byte[] data)
    implements class_8710 {
	    public static final class_8710.class_9154<MapImagePart> TYPE = payloadId("map_image_part_v2");
	    public static final class_9139<class_9129, MapImagePart> CODEC = class_9139.method_56437(
	            (p,v)->{p.method_10788(str(v.mapId),48);p.method_52974(v.version);p.method_10804(v.offset);p.method_10804(v.total);p.method_10813(v.data==null?new byte[0]:v.data);},
	            p->{String s=p.method_10800(48);long version=p.readLong();int o=p.method_10816(),t=p.method_10816();byte[] d=p.method_10803(IMAGE_PART_BYTES);
	                // Rejects a total outside 0..8,388,608, a negative offset, or a slice running
	                // past total; with total 1,000,000 and offset 524,288, a 524,288-byte slice
	                // ends at 1,048,576 and throws, while a 475,712-byte slice ends exactly at
	                // total and passes.
	                if(t<0||t>MAX_IMAGE_BYTES||o<0||o+d.length>t)throw new IllegalArgumentException("Invalid map image part");
	                return new MapImagePart(s,version,o,t,d);});
	    @Override public class_8710.class_9154<MapImagePart> method_56479(){return TYPE;}
	}

	/**
	 * Sent from client to server as a map id, limit 48, followed by the generation version the
	 * sender already knows.
	 */
	public record RequestMap(String mapId, long knownGenerationVersion) implements class_8710 {
	    public static final class_8710.class_9154<RequestMap> TYPE = payloadId("request_map_v2");
	    public static final class_9139<class_9129, RequestMap> CODEC = class_9139.method_56437(
	            (buf, v) -> {buf.method_10788(str(v.mapId), 48); buf.method_52974(v.knownGenerationVersion);},
	            buf -> new RequestMap(buf.method_10800(48), buf.readLong()));
	    @Override public class_8710.class_9154<RequestMap> method_56479() { return TYPE; }
	}

    /**
     * Sent from client to server with map id limit 48, point name limit 96, then x and z as longs.
     */
    public record PlacePoint(String mapId, String pointName, long x, long z)
            implements class_8710 {
        public static final class_8710.class_9154<PlacePoint> TYPE = payloadId("place_point_v2");
        public static final class_9139<class_9129, PlacePoint> CODEC = class_9139.method_56437(
            (buf, v) -> {
                buf.method_10788(str(v.mapId), 48);
                buf.method_10788(str(v.pointName), 96);
                buf.method_52974(v.x); buf.method_52974(v.z);
            },
            buf -> new PlacePoint(buf.method_10800(48), buf.method_10800(96),
                                  buf.readLong(),     buf.readLong()));
        @Override public class_8710.class_9154<PlacePoint> method_56479() { return TYPE; }
    }

    /**
     * Sent from client to server; the point id uses limit 64, the same limit PointInfo ids use
     * inside OpenMap.
     */
    public record TeleportPoint(String mapId, String pointId) implements class_8710 {
        public static final class_8710.class_9154<TeleportPoint> TYPE = payloadId("teleport_point_v2");
        public static final class_9139<class_9129, TeleportPoint> CODEC = class_9139.method_56437(
            (buf, v) -> {
                buf.method_10788(str(v.mapId), 48);
                buf.method_10788(str(v.pointId), 64);
            },
            buf -> new TeleportPoint(buf.method_10800(48), buf.method_10800(64)));
        @Override public class_8710.class_9154<TeleportPoint> method_56479() { return TYPE; }
    }

    /**
     * Sent from client to server; the index is written and read without any range check in this
     * codec.
     */
    public record RunSlot(String menuId, int index) implements class_8710 {
        public static final class_8710.class_9154<RunSlot> TYPE = payloadId("run_slot_v5");
        public static final class_9139<class_9129, RunSlot> CODEC = class_9139.method_56437(
            (buf, v) -> { buf.method_10788(str(v.menuId),48); buf.method_10804(v.index); },
            buf -> new RunSlot(buf.method_10800(48), buf.method_10816()));
        @Override public class_8710.class_9154<RunSlot> method_56479() { return TYPE; }
    }

    /**
     * Sent from client to server and carries only the menu id, limit 48.
     */
    public record OpenMenu(String menuId) implements class_8710 {
        public static final class_8710.class_9154<OpenMenu> TYPE = payloadId("open_menu_v5");
        public static final class_9139<class_9129, OpenMenu> CODEC = class_9139.method_56437(
            (buf, v) -> { buf.method_10788(str(v.menuId),48); },
            buf -> new OpenMenu(buf.method_10800(48)));
        @Override public class_8710.class_9154<OpenMenu> method_56479() { return TYPE; }
    }

    public record MenuEntry(String label, String mapId, String command, String submenu) {
        /**
         * Because encoders turn a null label into "", an entry with no label still reads as a
         * placeholder after decoding.
         */
        public boolean placeholder() { return label == null || label.isEmpty(); }
    }

    public record MapSummary(String id, String displayName, boolean generated,
                             int width, int height, byte[] thumbnail) {
        /**
         * Not a codec itself; MainMenu calls this once per summary inside its own encoder.
         */
        static void write(class_9129 p, MapSummary v) {
            p.method_10788(str(v.id), 48);
            p.method_10788(str(v.displayName), 96);
            p.method_52964(v.generated);
            p.method_10804(Math.max(0, Math.min(2048, v.width)));
            p.method_10804(Math.max(0, Math.min(2048, v.height)));
            byte[] thumb = v.thumbnail == null ? new byte[0] : v.thumbnail;
            // A thumbnail over 262,144 bytes is sent as empty rather than truncated.
            p.method_10813(thumb.length > MAX_THUMB_BYTES ? new byte[0] : thumb);
        }
        /**
         * Reads the fields in the order write produced them, and the thumbnail read uses the same
         * 262,144-byte cap.
         */
        static MapSummary read(class_9129 p) {
            return new MapSummary(p.method_10800(48), p.method_10800(96), p.readBoolean(),
                                  p.method_10816(), p.method_10816(),
                                  p.method_10803(MAX_THUMB_BYTES));
        }
    }

	public record MainMenu(String menuId, String parentId, List<MapSummary> maps, List<MenuEntry> slots)
	        implements class_8710 {
		    public static final class_8710.class_9154<MainMenu> TYPE = payloadId("main_menu_v5");
	    public static final class_9139<class_9129, MainMenu> CODEC = class_9139.method_56437(
	            (p,v)->{
	                p.method_10788(str(v.menuId),48);p.method_10788(str(v.parentId),48);
	                // At most MAX_MAPS (256) summaries are sent, each through MapSummary.write.
	                List<MapSummary> maps=v.maps==null?List.of():v.maps.subList(0,Math.min(MAX_MAPS,v.maps.size()));
	                p.method_10804(maps.size());for(MapSummary m:maps)MapSummary.write(p,m);
	                // At most MAX_SLOTS (64) entries are sent, each as four strings with limits
	                // 96, 48, 256 and 48.
	                List<MenuEntry> slots=v.slots==null?List.of():v.slots.subList(0,Math.min(MAX_SLOTS,v.slots.size()));
	                p.method_10804(slots.size());
	                for(MenuEntry e:slots){p.method_10788(str(e.label()),96);p.method_10788(str(e.mapId()),48);p.method_10788(str(e.command()),256);p.method_10788(str(e.submenu()),48);}
	            },
	            p->{
	                String id=p.method_10800(48),parent=p.method_10800(48);
                // A negative count or one above 256 throws before any summary is read.
                int mc=p.method_10816();if(mc<0||mc>MAX_MAPS)throw new IllegalArgumentException("Invalid map count");
                List<MapSummary> maps=new ArrayList<>();for(int i=0;i<mc;i++)maps.add(MapSummary.read(p));
                int sc=p.method_10816();if(sc<0||sc>MAX_SLOTS)throw new IllegalArgumentException("Invalid menu slot count");
	                // The four slot strings are read with the same limits and in the same order
	                // the encoder wrote them.
	                List<MenuEntry> slots=new ArrayList<>();for(int i=0;i<sc;i++)slots.add(new MenuEntry(p.method_10800(96),p.method_10800(48),p.method_10800(256),p.method_10800(48)));
	                return new MainMenu(id,parent,maps,slots);
	            });
	    @Override public class_8710.class_9154<MainMenu> method_56479(){return TYPE;}
	}

	private MapProtocol() {}
    /**
     * Lets every encoder pass nullable record fields straight to the string writes.
     */
    private static String str(String v) { return v == null ? "" : v; }
    /**
     * Builds the typed id from NS and the given name; the versioned name is part of the id, so
     * both sides must use the same string.
     */
    private static <T extends class_8710> class_8710.class_9154<T> payloadId(String name) {
        return new class_8710.class_9154<>(class_2960.method_60655(NS, name));
    }
}
