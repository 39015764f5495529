/*
 * Keeps the latest GTS Menu from the server and sends player actions back. Each incoming Menu is
 * stored on the client thread. If the payload asks to open, a new GtsScreen is passed to
 * method_1507, unless field_1724 is null or field_1755 already holds a GtsScreen.
 */
package org.mirelio.rc.client.gts;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import org.mirelio.rc.net.GtsProtocol;

public final class GtsClient {
  static GtsProtocol.Menu menu;
  static GtsProtocol.Menu applied;
  static String message = "";
  static long messageTime;

  public static void init() {
    ClientPlayNetworking.registerGlobalReceiver(GtsProtocol.Menu.TYPE, (payload, context) -> {
      GtsProtocol.Menu m = payload;
      context.client().execute(() -> {
        menu = m;
        // An empty message leaves the previous message and its timestamp in place.
        if (!m.message().isEmpty()) { message = m.message(); messageTime = System.currentTimeMillis(); }
        var mc = context.client();
        if (m.open() && mc.field_1724 != null && !(mc.field_1755 instanceof GtsScreen)) mc.method_1507(new GtsScreen());
      });
    });
  }

  static void send(GtsProtocol.Action a) {
    // The action is dropped when canSend reports that the Action channel is unavailable.
    if (ClientPlayNetworking.canSend(GtsProtocol.Action.TYPE)) ClientPlayNetworking.send(a);
  }

  public static void clear() { menu = null; applied = null; message = ""; }

  private GtsClient() {}
}
