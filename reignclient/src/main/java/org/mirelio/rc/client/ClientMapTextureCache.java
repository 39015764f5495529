/*
 * Turns PNG bytes into registered textures and keeps them in two size-limited, least-recently-used
 * caches: one for full map images and one for thumbnails and pixel art. A hit returns the stored
 * location without decoding. A miss decodes, registers and stores the texture, then evicts the
 * oldest entries, releasing each one.
 */
package org.mirelio.rc.client;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.slf4j.LoggerFactory;

public final class ClientMapTextureCache {
   /**
    * At most four full map textures and 64 small pictures stay registered at once.
    */
   private static final int MAX_MAP_TEXTURES = 4;
   private static final int MAX_THUMBNAILS = 64;
   /**
    * The third argument true makes iteration follow access order, so get calls refresh an entry.
    */
   private final LinkedHashMap<String, Entry> maps = new LinkedHashMap<>(16, 0.75F, true);
   private final LinkedHashMap<String, Entry> thumbnails = new LinkedHashMap<>(16, 0.75F, true);

   class_2960 getMap(String key, byte[] png) {
      return this.get(this.maps, key, png, "map_", MAX_MAP_TEXTURES, false);
   }

   class_2960 getThumbnail(String key, byte[] png) {
      return this.get(this.thumbnails, key, png, "thumb_", MAX_THUMBNAILS, true);
   }
   /**
    * Shares the thumbnail cache and prefix with getThumbnail but skips smoothing; the same key in
    * both returns whichever was loaded first.
    */
   public class_2960 getPixelArt(String key, byte[] png) {
      return get(thumbnails, key, png, "thumb_", MAX_THUMBNAILS, false);
   }
   boolean containsMap(String key) {
      return this.maps.containsKey(key);
   }

   public void clear() {
      closeAll(this.maps);
      closeAll(this.thumbnails);
   }

   private static class_2960 get(LinkedHashMap<String, Entry> cache, String key, byte[] png, String namespace, int limit, boolean smooth) {
      Entry existing = cache.get(key);
      if (existing != null) return existing.location;
      if (png == null || png.length == 0) return null;

      class_1011 image = null;

      try {
         image = class_1011.method_4309(new ByteArrayInputStream(png));
         class_1043 texture = new class_1043(image);
         // The texture now owns the image, so clearing the local keeps the catch block from
         // closing it a second time.
         image = null;
         if (smooth) {
            texture.method_4527(true, false);
         }

         // Characters outside a-z, 0-9, "_", "." and "-" become underscores, so "m1@42" registers
         // as "reignclient/map_m1_42".
         class_2960 location = class_310.method_1551().method_1531().method_4617("reignclient/" + namespace + key.replaceAll("[^a-z0-9_.-]", "_"), texture);
         cache.put(key, new Entry(location, texture));

         // access-ordered, so iteration starts at the least recently used entry
         while(cache.size() > limit) {
            Iterator<Map.Entry<String, Entry>> oldest = cache.entrySet().iterator();
            Entry evicted = oldest.next().getValue();
            oldest.remove();
            evicted.close();
         }

         return location;
      } catch (Throwable e) {
         if (image != null) {
            image.close();
         }

         LoggerFactory.getLogger("reignclient").warn("Could not load map texture {}", key, e);
         return null;
      }
   }

   private static void closeAll(LinkedHashMap<String, Entry> cache) {
      for(Entry entry : cache.values()) {
         entry.close();
      }

      cache.clear();
   }

   private record Entry(class_2960 location, class_1043 texture) {
      void close() {
         // Unregisters the location before closing the texture itself.
         class_310.method_1551().method_1531().method_4615(this.location);
         this.texture.close();
      }
   }
}
