/*
 * Defines the custom network payloads exchanged between server and client: menus, map views,
 * chunked map images and menu images go server-to-client, while map requests, point placement,
 * teleports, slot runs and menu opens go client-to-server. Each payload record pairs a type id
 * under the shared namespace with a codec whose writer and reader must handle the same fields in
 * the same order with the same caps. Writers clamp, truncate or blank out-of-range data using the
 * limits below, and readers reject list counts above them. register() adds all nine types to the
 * Fabric registries once per process.
 */
package org.mirelio.rc.net;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Holds only constants, helpers and nested record types; the private constructor at the end
 * prevents instances.
 */
public final class MapProtocol {
  public static final String NS = "reignclient";
  /**
   * 8 * 1024 * 1024 = 8,388,608 bytes; caps both the whole image in OpenMap and the declared total
   * in MapImagePart.
   */
  public static final int MAX_IMAGE_BYTES = 8 * 1024 * 1024;
  public static final int MAX_THUMB_BYTES = 256 * 1024;
  /**
   * 512 KiB is the read cap for one MapImagePart, so an image at the 8 MiB limit needs at least 16
   * parts.
   */
  public static final int IMAGE_PART_BYTES = 512 * 1024;
  public static final int MAX_MENU_IMAGE_BYTES = 900 * 1024;
  /**
   * The three count limits below are used twice: writers send at most this many elements, and
   * readers throw on a larger count.
   */
  public static final int MAX_POINTS = 2048;
  public static final int MAX_MAPS = 256;
  public static final int MAX_SLOTS = 64;

  /**
   * Every payload id shares the NS namespace, so the suffixes such as "main_menu_v5" must be
   * unique across the records below.
   */
  private static <T extends class_8710> class_8710.class_9154<T> payloadId(String name) {
    return new class_8710.class_9154<>(class_2960.method_60655(NS, name));
  }

  /**
   * Guarded by the synchronized register(), so concurrent first calls register at most once.
   */
  private static boolean registered;

  public static synchronized void register() {
    if (registered)
      return;
    // The flag is set before the try block, so a later call returns early even if the first call
    // ended in the caught exception.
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
      PayloadTypeRegistry.playC2S().register(OpenMenu.TYPE, OpenMenu.CODEC);
    } catch (IllegalArgumentException ignored) {
      // payload types already registered elsewhere
    }
  }

  /**
   * Writers pass every string through here so a null field goes out as "", and the receiving side
   * never sees null for these strings.
   */
  private static String str(String s) {
    return s == null ? "" : s;
  }

  public record PointInfo(String id, String name, long x, long z) {
  }

  /**
   * Not a payload of its own; it is only written and read inside the MainMenu codec.
   */
  public record MapSummary(String id, String displayName, boolean generated, int width, int height, byte[] thumbnail) {
    static void write(class_9129 buf, MapSummary m) {
      buf.method_10788(str(m.id), 48);
      buf.method_10788(str(m.displayName), 96);
      buf.method_52964(m.generated);
      // Width and height are clamped to 0..2048 on write, e.g. 3000 becomes 2048 and -5 becomes 0;
      // read does not clamp again.
      buf.method_10804(Math.max(0, Math.min(2048, m.width)));
      buf.method_10804(Math.max(0, Math.min(2048, m.height)));
      byte[] png = m.thumbnail == null ? new byte[0] : m.thumbnail;
      // A thumbnail over MAX_THUMB_BYTES is sent as an empty array instead of failing the write.
      buf.method_10813(png.length > MAX_THUMB_BYTES ? new byte[0] : png);
    }

    static MapSummary read(class_9129 buf) {
      // Java evaluates constructor arguments left to right, which keeps these reads in the same
      // order as write: id, displayName, generated, width, height, thumbnail.
      return new MapSummary(
          buf.method_10800(48),
          buf.method_10800(96),
          buf.readBoolean(),
          buf.method_10816(),
          buf.method_10816(),
          buf.method_10803(MAX_THUMB_BYTES));
    }
  }

  public record MainMenu(String menuId, String parentId, List<MapSummary> maps, List<MenuEntry> slots)
      implements class_8710 {
    public static final class_8710.class_9154<MainMenu> TYPE = payloadId("main_menu_v5");
    public static final class_9139<class_9129, MainMenu> CODEC = class_9139.method_56437(
        (buf, v) -> {
          buf.method_10788(str(v.menuId), 48);
          buf.method_10788(str(v.parentId), 48);
          // Truncates without copying, e.g. 300 maps send only the first 256, so the written count
          // always passes the reader's MAX_MAPS check.
          List<MapSummary> maps = v.maps == null ? List.of() : v.maps.subList(0, Math.min(MAX_MAPS, v.maps.size()));
          buf.method_10804(maps.size());
          for (MapSummary m : maps) {
            MapSummary.write(buf, m);
          }
          List<MenuEntry> entries = v.slots == null ? List.of() : v.slots.subList(0, Math.min(MAX_SLOTS, v.slots.size()));
          buf.method_10804(entries.size());
          for (MenuEntry e : entries) {
            // Field order and caps (96, 48, 256, 48) must match the MenuEntry construction in the
            // reader.
            buf.method_10788(str(e.label()), 96);
            buf.method_10788(str(e.mapId()), 48);
            buf.method_10788(str(e.command()), 256);
            buf.method_10788(str(e.submenu()), 48);
          }
        },
        buf -> {
          String menuId = buf.method_10800(48);
          String parentId = buf.method_10800(48);
          int nm = buf.method_10816();
          // The count is checked before the loop, so a negative or oversized count fails fast
          // instead of driving the loop.
          if (nm < 0 || nm > MAX_MAPS)
            throw new IllegalArgumentException("Invalid map count");
          List<MapSummary> maps = new ArrayList<>();
          for (int i = 0; i < nm; i++)
            maps.add(MapSummary.read(buf));
          int ne = buf.method_10816();
          if (ne < 0 || ne > MAX_SLOTS)
            throw new IllegalArgumentException("Invalid menu slot count");
          List<MenuEntry> entries = new ArrayList<>();
          for (int i = 0; i < ne; i++) {
            entries.add(new MenuEntry(buf.method_10800(96), buf.method_10800(48), buf.method_10800(256), buf.method_10800(48)));
          }
          return new MainMenu(menuId, parentId, maps, entries);
        });

    @Override
    public class_8710.class_9154<MainMenu> method_56479() {
      return TYPE;
    }
  }

  public record MenuEntry(String label, String mapId, String command, String submenu) {
    /**
     * A null label becomes "" after a round trip through the codec, so both cases count as a
     * placeholder.
     */
    public boolean placeholder() {
      return label == null || label.isEmpty();
    }
  }

  public record OpenMap(String id, String displayName, String dimension, long minX, long maxX, long minZ,
                        long maxZ, int imageWidth, int imageHeight, long generationVersion, byte[] image,
                        List<PointInfo> points, boolean placementMode, String placementName, boolean canTeleport)
      implements class_8710 {
    public static final class_8710.class_9154<OpenMap> TYPE = payloadId("open_map_v2");
    public static final class_9139<class_9129, OpenMap> CODEC = class_9139.method_56437(
        (buf, v) -> {
          buf.method_10788(str(v.id), 48);
          buf.method_10788(str(v.displayName), 96);
          buf.method_10788(str(v.dimension), 128);
          buf.method_52974(v.minX);
          buf.method_52974(v.maxX);
          buf.method_52974(v.minZ);
          buf.method_52974(v.maxZ);
          buf.method_10804(Math.max(0, Math.min(2048, v.imageWidth)));
          buf.method_10804(Math.max(0, Math.min(2048, v.imageHeight)));
          buf.method_52974(v.generationVersion);
          byte[] png = v.image == null ? new byte[0] : v.image;
          // An image over MAX_IMAGE_BYTES goes out as a zero-length array, so the receiver sees an
          // empty image rather than a failed packet.
          buf.method_10813(png.length > MAX_IMAGE_BYTES ? new byte[0] : png);
          // Points are truncated to MAX_POINTS the same way as maps in MainMenu; point ids use a
          // cap of 64, not 48.
          List<PointInfo> pts = v.points == null ? List.of() : v.points.subList(0, Math.min(MAX_POINTS, v.points.size()));
          buf.method_10804(pts.size());
          for (PointInfo p : pts) {
            buf.method_10788(str(p.id()), 64);
            buf.method_10788(str(p.name()), 96);
            buf.method_52974(p.x());
            buf.method_52974(p.z());
          }
          buf.method_52964(v.placementMode);
          buf.method_10788(str(v.placementName), 96);
          buf.method_52964(v.canTeleport);
        },
        buf -> {
          String id = buf.method_10800(48);
          String name = buf.method_10800(96);
          String dim = buf.method_10800(128);
          // Declarators in one declaration run left to right, so the four bounds are read in the
          // order they were written.
          long minX = buf.readLong(), maxX = buf.readLong(), minZ = buf.readLong(), maxZ = buf.readLong();
          int w = buf.method_10816(), h = buf.method_10816();
          long gen = buf.readLong();
          byte[] png = buf.method_10803(MAX_IMAGE_BYTES);
          int np = buf.method_10816();
          // Same fast-fail count check as in MainMenu, applied before any PointInfo is read.
          if (np < 0 || np > MAX_POINTS)
            throw new IllegalArgumentException("Invalid point count");
          List<PointInfo> pts = new ArrayList<>();
          for (int i = 0; i < np; i++)
            pts.add(new PointInfo(buf.method_10800(64), buf.method_10800(96), buf.readLong(), buf.readLong()));
          boolean placement = buf.readBoolean();
          String pointName = buf.method_10800(96);
          boolean canTp = buf.readBoolean();
          return new OpenMap(id, name, dim, minX, maxX, minZ, maxZ, w, h, gen, png, pts, placement, pointName, canTp);
        });

    @Override
    public class_8710.class_9154<OpenMap> method_56479() {
      return TYPE;
    }
  }

  /**
   * Carries one slice of a map image: data is placed at offset within an image of total bytes,
   * tagged by map id and version.
   */
  public record MapImagePart(String mapId, long version, int offset, int total, byte[] data)
      implements class_8710 {
    public static final class_8710.class_9154<MapImagePart> TYPE = payloadId("map_image_part_v2");
    public static final class_9139<class_9129, MapImagePart> CODEC = class_9139.method_56437(
        (buf, v) -> {
          buf.method_10788(str(v.mapId), 48);
          buf.method_52974(v.version);
          // Offset and total are written as given; only the reader validates them.
          buf.method_10804(v.offset);
          buf.method_10804(v.total);
          buf.method_10813(v.data == null ? new byte[0] : v.data);
        },
        buf -> {
          String id = buf.method_10800(48);
          long gen = buf.readLong();
          int offset = buf.method_10816();
          int total = buf.method_10816();
          byte[] data = buf.method_10803(IMAGE_PART_BYTES);
          // Example: total 1,000,000 with offset 600,000 accepts up to 400,000 data bytes; 400,001
          // bytes would end past total and throws.
          if (total < 0 || total > MAX_IMAGE_BYTES || offset < 0 || offset + data.length > total) {
            throw new IllegalArgumentException("Invalid map image part");
          }
          return new MapImagePart(id, gen, offset, total, data);
        });

    @Override
    public class_8710.class_9154<MapImagePart> method_56479() {
      return TYPE;
    }
  }

  /**
   * Unlike OpenMap, width and height here are not clamped on either side.
   */
  public record MenuImage(String key, int width, int height, byte[] png) implements class_8710 {
    public static final class_8710.class_9154<MenuImage> TYPE = payloadId("menu_image_v5");
    public static final class_9139<class_9129, MenuImage> CODEC = class_9139.method_56437(
        (buf, v) -> {
          buf.method_10788(str(v.key), 64);
          buf.method_10804(v.width);
          buf.method_10804(v.height);
          // A null or oversized PNG is replaced by an empty array, and the reader enforces the
          // same MAX_MENU_IMAGE_BYTES cap.
          buf.method_10813(v.png == null || v.png.length > MAX_MENU_IMAGE_BYTES ? new byte[0] : v.png);
        },
        buf -> new MenuImage(
            buf.method_10800(64),
            buf.method_10816(),
            buf.method_10816(),
            buf.method_10803(MAX_MENU_IMAGE_BYTES)));

    @Override
    public class_8710.class_9154<MenuImage> method_56479() {
      return TYPE;
    }
  }

  /**
   * Sent client-to-server with a map id and a generation version; the 48 cap matches the map id
   * caps used elsewhere.
   */
  public record RequestMap(String mapId, long knownGenerationVersion) implements class_8710 {
    public static final class_8710.class_9154<RequestMap> TYPE = payloadId("request_map_v2");
    public static final class_9139<class_9129, RequestMap> CODEC = class_9139.method_56437(
        (buf, v) -> {
          buf.method_10788(str(v.mapId), 48);
          buf.method_52974(v.knownGenerationVersion);
        },
        buf -> new RequestMap(buf.method_10800(48), buf.readLong()));

    @Override
    public class_8710.class_9154<RequestMap> method_56479() {
      return TYPE;
    }
  }

  /**
   * Fields go out and come back in the order mapId, pointName, x, z.
   */
  public record PlacePoint(String mapId, String pointName, long x, long z) implements class_8710 {
    public static final class_8710.class_9154<PlacePoint> TYPE = payloadId("place_point_v2");
    public static final class_9139<class_9129, PlacePoint> CODEC = class_9139.method_56437(
        (buf, v) -> {
          buf.method_10788(str(v.mapId), 48);
          buf.method_10788(str(v.pointName), 96);
          buf.method_52974(v.x);
          buf.method_52974(v.z);
        },
        buf -> new PlacePoint(buf.method_10800(48), buf.method_10800(96), buf.readLong(), buf.readLong()));

    @Override
    public class_8710.class_9154<PlacePoint> method_56479() {
      return TYPE;
    }
  }

  /**
   * The pointId cap of 64 matches the PointInfo id cap in OpenMap, so any id sent there fits here.
   */
  public record TeleportPoint(String mapId, String pointId) implements class_8710 {
    public static final class_8710.class_9154<TeleportPoint> TYPE = payloadId("teleport_point_v2");
    public static final class_9139<class_9129, TeleportPoint> CODEC = class_9139.method_56437(
        (buf, v) -> {
          buf.method_10788(str(v.mapId), 48);
          buf.method_10788(str(v.pointId), 64);
        },
        buf -> new TeleportPoint(buf.method_10800(48), buf.method_10800(64)));

    @Override
    public class_8710.class_9154<TeleportPoint> method_56479() {
      return TYPE;
    }
  }

  /**
   * The index is sent as is; neither side checks it against MAX_SLOTS or the menu's slot count.
   */
  public record RunSlot(String menuId, int index) implements class_8710 {
    public static final class_8710.class_9154<RunSlot> TYPE = payloadId("run_slot_v5");
    public static final class_9139<class_9129, RunSlot> CODEC = class_9139.method_56437(
        (buf, v) -> {
          buf.method_10788(str(v.menuId), 48);
          buf.method_10804(v.index);
        },
        buf -> new RunSlot(buf.method_10800(48), buf.method_10816()));

    @Override
    public class_8710.class_9154<RunSlot> method_56479() {
      return TYPE;
    }
  }

  /**
   * Uses the same 48 cap as MainMenu.menuId and RunSlot.menuId.
   */
  public record OpenMenu(String menuId) implements class_8710 {
    public static final class_8710.class_9154<OpenMenu> TYPE = payloadId("open_menu_v5");
    public static final class_9139<class_9129, OpenMenu> CODEC = class_9139.method_56437(
        (buf, v) -> buf.method_10788(str(v.menuId), 48),
        buf -> new OpenMenu(buf.method_10800(48)));

    @Override
    public class_8710.class_9154<OpenMenu> method_56479() {
      return TYPE;
    }
  }

  private MapProtocol() {
  }
}
