/*
 * Runs a one-shot pick flow over the PC screen class named by PC_SCREEN. start() arms the flow. A
 * PC screen initialised within ten minutes of that gets a hint banner drawn over it. pick() sends
 * a PICK action for the sell view and closes the screen. Closing the PC screen without picking
 * reopens a GtsScreen on VIEW_MINE on a later task. Both paths clear the shared static active
 * flag, so the flow runs once per start().
 */
package org.mirelio.rc.client.gts;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.mirelio.rc.net.GtsProtocol;

/** Lets the player pick a Pokémon to sell from the PC screen, then re-opens the GTS. */
public final class GtsPick {
  private static final String PC_SCREEN = "com.cobblemon.mod.common.client.gui.pc.PCGUI";
  private static boolean active;
  private static long started;

  static void start() { active = true; started = System.currentTimeMillis(); }
  public static boolean active() { return active; }

  public static void pick(String uuid) {
    // This is cleared before the screen is closed, so the remove handler in init sees the flow as
    // inactive and does not reopen the GTS.
    active = false;
    var mc = class_310.method_1551();
    if (ClientPlayNetworking.canSend(GtsProtocol.Action.TYPE)) {
      ClientPlayNetworking.send(new GtsProtocol.Action(GtsProtocol.PICK, uuid, 0L, GtsProtocol.VIEW_SELL, "", 0, 24, -1));
    }
    mc.method_1507(null);
  }

  private static boolean isPc(class_437 s) {
    return s != null && s.getClass().getName().equals(PC_SCREEN);
  }

  public static void init() {
    ScreenEvents.AFTER_INIT.register((mc, screen, w, h) -> {
      if (!isPc(screen)) return;

      // 600_000 ms is ten minutes. An unarmed or stale flag is cleared here, so later visits to
      // the PC screen show no hint and register no handlers.
      if (!active || System.currentTimeMillis() - started > 600_000L) {
        active = false;
        return;
      }

      ScreenEvents.afterRender(screen).register((s, g, mx, my, d) -> {
        if (!active) return;
        String hint = "GTS: click the Pok\u00e9mon you want to sell";
        int hw = mc.field_1772.method_1727(hint);
        int x = (w - hw) / 2;
        g.method_25294(x - 6, 4, x + hw + 6, 18, 0xE02E4661);
        g.method_51439(mc.field_1772, class_2561.method_43470(hint), x, 7, 0xFFF4F0DC, false);
      });

      ScreenEvents.remove(screen).register(s -> {
        if (!active) return;
        active = false;
        // Re-open the GTS next tick if no other screen has been opened.
        mc.execute(() -> {
          if (mc.field_1755 == null && mc.field_1724 != null) {
            GtsScreen gts = new GtsScreen();
            gts.openOn(GtsProtocol.VIEW_MINE);
            mc.method_1507(gts);
          }
        });
      });
    });
  }

  private GtsPick() {}
}
