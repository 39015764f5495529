/*
 * Keeps the most recent leaderboard Board and hands a new LeaderboardScreen to method_1507 when a
 * board arrives flagged open and none is showing. It also sends tab and page requests when the
 * channel allows. head() draws a player head through reflection. The skin comes from the
 * connection's tab-list entry for the id if present. Otherwise it comes from a profile fetched
 * once in the background and cached in PROFILES. A name-only profile stands in until that fetch
 * ends. Any failure while drawing simply leaves the head out.
 */
package org.mirelio.rc.client.leaderboard;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_634;

import org.mirelio.rc.net.LeaderboardProtocol;

/** Client: receives the board, requests pages, and draws player heads. */
public final class LeaderboardClient {

  static LeaderboardProtocol.Board board;

  public static void init() {
    ClientPlayNetworking.registerGlobalReceiver(LeaderboardProtocol.Board.TYPE, (payload, context) -> {
      context.client().execute(() -> {
        board = payload;
        var mc = context.client();
        if (payload.open() && mc.field_1724 != null && !(mc.field_1755 instanceof LeaderboardScreen))
          mc.method_1507(new LeaderboardScreen());
      });
    });
  }

  static void request(int tab, int page) {
    if (ClientPlayNetworking.canSend(LeaderboardProtocol.Request.TYPE))
      ClientPlayNetworking.send(new LeaderboardProtocol.Request(tab, page));
  }

  public static void clear() { board = null; }

  // ---- heads: tab-list skin if present, otherwise a fetched profile, via reflection ----

  private static final Map<UUID, Object> PROFILES = new ConcurrentHashMap<>();
  /**
   * Sentinel stored in PROFILES while an id's fetch is running, so later calls reuse the
   * placeholder instead of starting another fetch.
   */
  private static final Object LOADING = new Object();

  private static java.lang.reflect.Method drawHead;

  static void head(class_332 g, UUID id, String name, int x, int y, int size) {
    try {
      Object skin = skin(id, name);
      if (skin == null) return;
      // The reflective Method is looked up on first use and kept in a static field for every later
      // head.
      if (drawHead == null) {
        Class<?> skins = Class.forName("net.minecraft.class_7532");
        Class<?> supplier = Class.forName("net.minecraft.class_8685");
        drawHead = skins.getMethod("method_52722", class_332.class, supplier,
            int.class, int.class, int.class);
      }
      drawHead.invoke(null, g, skin, x, y, size);
    } catch (Throwable ignored) {
      // Skip the head if anything fails.
    }
  }

  private static Object skin(UUID id, String name) throws ReflectiveOperationException {
    class_310 mc = class_310.method_1551();
    class_634 connection = mc.method_1562();
    if (connection != null) {
      Object entry = connection.getClass().getMethod("method_2871", UUID.class).invoke(connection, id);
      if (entry != null)
        return entry.getClass().getMethod("method_52810").invoke(entry);
    }
    Object skins = mc.getClass().getMethod("method_1582").invoke(mc);
    java.lang.reflect.Method skinSupplier = skins.getClass()
        .getMethod("method_52862", com.mojang.authlib.GameProfile.class);

    Object cached = PROFILES.get(id);
    // On the first request for this id, it is marked as loading and its profile is fetched
    // asynchronously. A null result, a null profile or an exception all store a name-only profile,
    // so the id is never fetched again.
    if (cached == null) {
      PROFILES.put(id, LOADING);
      CompletableFuture.runAsync(() -> {
        try {
          Object service = mc.getClass().getMethod("method_1495").invoke(mc);
          Object result = service.getClass().getMethod("fetchProfile", UUID.class, boolean.class)
              .invoke(service, id, false);
          Object profile = result == null ? null
              : result.getClass().getMethod("profile").invoke(result);
          PROFILES.put(id, profile != null ? profile : new com.mojang.authlib.GameProfile(id, name));
        } catch (Throwable t) {
          PROFILES.put(id, new com.mojang.authlib.GameProfile(id, name));
        }
      });
      cached = LOADING;
    }
    // While the fetch is pending, a fresh name-only profile is passed to the skin lookup in place
    // of the sentinel.
    Object gp = cached == LOADING
        ? new com.mojang.authlib.GameProfile(id, name) : cached;
    return skinSupplier.invoke(skins, gp);
  }

  private LeaderboardClient() {}
}
