package org.mirelio.rc.client.gts;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.mirelio.rc.net.GtsProtocol;

/** Helpers around GtsModels for portraits and type ids. */
public final class GtsTypes {

  /**
   * Holds the map object read from the BOUNDS field, so removals here change what GtsModels sees.
   */
  private static Map<String, float[]> bounds;

  private GtsTypes() {}

  /**
   * Draws a portrait through GtsModels with the stored bounds for the front key
   * lifted for the call, so the automatic bounds are used.
   */
  @SuppressWarnings("unchecked")
  public static boolean drawPortrait(class_332 g, String back, String front,
                                     float x, float y, float w, float h, float alpha) {
    try {
      if (bounds == null) {
        Field f = GtsModels.class.getDeclaredField("BOUNDS");
        f.setAccessible(true);
        bounds = (Map<String, float[]>) f.get(null);
      }
      float[] saved = bounds.remove(front); // temporarily drop the stored bounds
      boolean ok = GtsModels.draw(g, back, front, x, y, w, h, alpha);
      // Only put back when an entry existed, so no null value is inserted.
      if (saved != null) bounds.put(front, saved);
      return ok;
    } catch (Throwable ignored) {
      return GtsModels.draw(g, back, front, x, y, w, h, alpha);
    }
  }

  /** The type ids for the given Pokémon, read through a placeholder entry. */
  public static int[] of(String pokemon) {
    // Only the pokemon argument carries input; null becomes "" and every other field is an empty
    // or zero placeholder.
    GtsProtocol.Entry probe = new GtsProtocol.Entry("", class_1799.field_8037, class_2561.method_43473(),
        pokemon == null ? "" : pokemon, 0, false, List.of(), "", 0L, false, 0L, false);
    return GtsModels.types(probe);
  }
}
