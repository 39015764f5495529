/*
 * Holds the client's static map and menu state: map summaries with their thumbnail textures, the
 * current menu and its slots, the trainer card, and the open map with its texture. Pictures from
 * acceptMenuImage are staged in incomingPictures, and the next setCard or setMenu call takes that
 * whole map. So pictures must arrive before the card or menu message they belong to. A map image
 * comes either inline in OpenMap or as parts gathered by acceptImagePart under a "mapId@version"
 * key, and setCurrent consumes it. All textures go through one ClientMapTextureCache, which clear
 * releases.
 */
package org.mirelio.rc.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

import org.mirelio.rc.net.MapProtocol;

public final class ClientMapState {
   private static final List<MapProtocol.MapSummary> MAPS = new ArrayList<MapProtocol.MapSummary>();
   private static final Map<String, class_2960> THUMBNAILS = new HashMap<String, class_2960>();
   private static Map<String, MenuPicture> incomingPictures = new HashMap<String, MenuPicture>();

   /**
    * Skips empty or zero-sized images. The cache key joins the picture key with an unsigned hash
    * of the PNG bytes, so new bytes under the same key load a new texture while identical bytes
    * reuse the cached one. "badge:" keys load without smoothing, and all others load smoothed.
    */
   static void acceptMenuImage(MapProtocol.MenuImage image) {
      if (image.png() != null && image.png().length != 0 && image.width() > 0 && image.height() > 0) {
         String cache = image.key() + "@" + Integer.toUnsignedString(Arrays.hashCode(image.png()));
         class_2960 texture = image.key().startsWith("badge:") ? TEXTURES.getPixelArt(cache, image.png()) : TEXTURES.getThumbnail(cache, image.png());
         if (texture != null) {
            incomingPictures.put(image.key(), new MenuPicture(texture, image.width(), image.height()));
         }
      }
   }

   private static Map<String, MenuPicture> cardPictures = new HashMap<String, MenuPicture>();
   private static MapProtocol.TrainerCard card;

   /**
    * The card takes ownership of the staged pictures, and a fresh staging map keeps later images
    * out of it.
    */
   static void setCard(MapProtocol.TrainerCard incoming) {
      card = incoming;
      cardPictures = incomingPictures;
      incomingPictures = new HashMap<String, MenuPicture>();
   }

   static MapProtocol.TrainerCard card() { return card; }
   static MenuPicture cardPicture(String key) { return cardPictures.get(key); }

   private static Map<String, MenuPicture> menuPictures = new HashMap<String, MenuPicture>();

   static MenuPicture menuPicture(String key) { return menuPictures.get(key); }
   private static final ClientMapTextureCache TEXTURES = new ClientMapTextureCache();
   private static List<MapProtocol.MenuEntry> menuSlots = List.of();
   private static class_2960 currentTexture;
   private static MapProtocol.OpenMap current;
   private static boolean playerMarkerVisible = true;
   private static String pendingKey;
   private static byte[] pendingImage;
   private static int pendingReceived;

   /**
    * The part must fit inside the declared total: with total 100 and 30 bytes of data, offset 70
    * is accepted and offset 71 is dropped. Data longer than the total makes the bound negative, so
    * the part is rejected.
    */
   static void acceptImagePart(MapProtocol.MapImagePart part) {
      if (part.data() == null || part.total() < 0 || part.offset() < 0 || part.offset() > part.total() - part.data().length) {
         return;
      }

      String key = part.mapId() + "@" + part.version();
      // A new buffer starts when the map or version changes, when the size differs, or when a part
      // begins at offset 0. Offset 0 therefore restarts the transfer.
      if (!key.equals(pendingKey) || pendingImage == null || pendingImage.length != part.total() || part.offset() == 0) {
         pendingKey = key;
         pendingImage = new byte[part.total()];
         pendingReceived = 0;
      }

      System.arraycopy(part.data(), 0, pendingImage, part.offset(), part.data().length);
      // This counts bytes copied, not distinct ranges, so completeness is judged by total bytes
      // received.
      pendingReceived += part.data().length;
   }

   /**
    * An inline image wins and leaves any pending buffer untouched. Otherwise the assembled buffer
    * is used only if its key matches and enough bytes arrived, and the pending state is dropped
    * either way.
    */
   private static byte[] takeImage(MapProtocol.OpenMap open) {
      if (open.image() != null && open.image().length > 0) {
         return open.image();
      } else {
         String key = open.id() + "@" + open.generationVersion();
         byte[] result = key.equals(pendingKey) && pendingImage != null && pendingReceived >= pendingImage.length ? pendingImage : null;
         pendingKey = null;
         pendingImage = null;
         pendingReceived = 0;
         return result;
      }
   }

   /**
    * Rebuilds the thumbnail lookup from scratch; a null list leaves both collections empty.
    */
   static void setMaps(List<MapProtocol.MapSummary> summaries) {
      MAPS.clear();
      THUMBNAILS.clear();
      if (summaries != null) {
         MAPS.addAll(summaries);
      }

      for (MapProtocol.MapSummary map : MAPS) {
         if (map.thumbnail() != null && map.thumbnail().length > 0) {
            String cache = map.id() + "@" + Integer.toUnsignedString(Arrays.hashCode(map.thumbnail()));
            class_2960 texture = TEXTURES.getThumbnail(cache, map.thumbnail());
            if (texture != null) {
               THUMBNAILS.put(map.id(), texture);
            }
         }
      }

   }

   /**
    * Linear search by id; returns null when no summary matches.
    */
   static MapProtocol.MapSummary summary(String id) {
      for (MapProtocol.MapSummary map : MAPS) {
         if (map.id().equals(id)) return map;
      }

      return null;
   }

   static List<MapProtocol.MapSummary> maps() {
      return List.copyOf(MAPS);
   }

   public static List<MapProtocol.MenuEntry> menuSlots() {
      return menuSlots;
   }

   private static String menuId = "main";
   private static String parentMenuId = "";

   /**
    * A null or empty id falls back to "main" and a null parent becomes "", and the staged pictures
    * become this menu's pictures.
    */
   static void setMenu(String id, String parentId, List<MapProtocol.MenuEntry> entries) {
      menuId = id == null || id.isEmpty() ? "main" : id;
      parentMenuId = parentId == null ? "" : parentId;
      menuSlots = entries == null ? List.of() : List.copyOf(entries);
      menuPictures = incomingPictures;
      incomingPictures = new HashMap<String, MenuPicture>();
   }

   public static String menuId() { return menuId; }
   static String parentMenuId() { return parentMenuId; }
   static class_2960 thumbnail(String mapId) { return THUMBNAILS.get(mapId); }
   static MapProtocol.OpenMap current() { return current; }
   static class_2960 currentTexture() { return currentTexture; }

   /**
    * Returns the open map's generation version only while that map matches the id, has a texture
    * and is still in the texture cache. Otherwise it returns -1.
    */
   static long knownGenerationVersion(String mapId) {
      return current != null && current.id().equals(mapId) && currentTexture != null && TEXTURES.containsMap(mapId + "@" + current.generationVersion()) ? current.generationVersion() : -1L;
   }

   static boolean playerMarkerVisible() { return playerMarkerVisible; }
   static void togglePlayerMarker() { playerMarkerVisible = !playerMarkerVisible; }

   /**
    * takeImage runs first and clears pending parts. If the "id@version" key is already cached,
    * getMap returns that texture even when no image bytes came.
    */
   static void setCurrent(MapProtocol.OpenMap open) {
      current = open;
      currentTexture = TEXTURES.getMap(open.id() + "@" + open.generationVersion(), takeImage(open));
   }

   /**
    * Resets everything except the player marker toggle and releases every cached texture.
    */
   static void clear() {
      MAPS.clear();
      THUMBNAILS.clear();
      menuSlots = List.of();
      menuId = "main";
      parentMenuId = "";
      menuPictures = new HashMap<String, MenuPicture>();
      incomingPictures = new HashMap<String, MenuPicture>();
      cardPictures = new HashMap<String, MenuPicture>();
      card = null;
      current = null;
      currentTexture = null;
      pendingKey = null;
      pendingImage = null;
      TEXTURES.clear();
   }

   private ClientMapState() {
   }

   /**
    * Texture paired with the width and height sent alongside the PNG.
    */
   record MenuPicture(class_2960 texture, int width, int height) {
   }
}
