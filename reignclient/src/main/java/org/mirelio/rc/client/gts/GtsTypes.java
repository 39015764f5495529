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
   * Draws a portrait through GtsModels with the stored bounds for the species key
   * lifted for the call, so the automatic bounds are used.
   */
  @SuppressWarnings("unchecked")
  public static boolean drawPortrait(class_332 g, String stateKey, String speciesKey,
                                     float x, float y, float w, float h, float partialTicks) {
    try {
      if (bounds == null) {
        Field f = GtsModels.class.getDeclaredField("BOUNDS");
        f.setAccessible(true);
        bounds = (Map<String, float[]>) f.get(null);
      }
      float[] saved = bounds.remove(speciesKey); // temporarily drop the stored bounds
      boolean ok = GtsModels.draw(g, stateKey, speciesKey, x, y, w, h, partialTicks);
      // Only put back when an entry existed, so no null value is inserted.
      if (saved != null) bounds.put(speciesKey, saved);
      return ok;
    } catch (Throwable ignored) {
      return GtsModels.draw(g, stateKey, speciesKey, x, y, w, h, partialTicks);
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
