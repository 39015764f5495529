/*
 * Draws the leaderboard as a phone-style panel from whatever board LeaderboardClient last
 * received. The clickable regions in hits are rebuilt on every frame. Each render draws the tabs,
 * the trainer count with an "Updated" age, column headings chosen by tab, up to ten rows and a
 * paging row. When the board has one, the viewer's own row is pinned at the bottom. Clicks and
 * wheel scrolls only send requests; the view changes when the next board arrives. RankMemory is
 * opened in the constructor and closed in method_25432, and row() reads rank changes from it
 * between those calls.
 */
package org.mirelio.rc.client.leaderboard;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.yggdrasil.ProfileResult;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1068;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_640;
import net.minecraft.class_7532;
import net.minecraft.class_8685;

import org.mirelio.rc.client.arc.ArcFx;
import org.mirelio.rc.client.arc.Mk;
import org.mirelio.rc.client.arc.RankMemory;
import org.mirelio.rc.net.LeaderboardProtocol;
import org.joml.Quaternionf;

public final class LeaderboardScreen extends class_437 {

  private static final int BG = 0xFF1B2126;
  private static final int R1 = 0xFF232A30, R2 = 0xFF283037, HD = 0xFF8E9AA6, TX = 0xFFE6EBF0, TAB_ON = 0xFF4A78A8, TAB = 0xFF2F3B47;
  private static final String[] TABS = {"Pok\u00E9dex", "Shiny"};

  public LeaderboardScreen() {
    super(class_2561.method_43470("Leaderboard"));
    RankMemory.open();
  }

  @Override
  public void method_25432() {
    RankMemory.close();
    super.method_25432();
  }

  private Mk.Phone phone;
  private final Mk.Hits hits = new Mk.Hits();
  private static LeaderboardProtocol.Board seenBoard; // "Updated" counts from this page's arrival
  /**
   * This is static, so the "Updated" age keeps counting across reopening the screen while the same
   * board object stays current.
   */
  private static long seenAt;

  private record Hit(int x1, int y1, int x2, int y2, int action, int arg) {
    boolean in(double px, double py) { return px >= x1 && px < x2 && py >= y1 && py < y2; }
  }

  /**
   * Locale.ROOT keeps the decimal separator a dot whatever the user's locale, so 12.34 becomes
   * "12.3%".
   */
  private static String percent(double value) {
    return String.format(Locale.ROOT, "%.1f%%", value);
  }

  @Override
  public void method_25394(class_332 g, int rawMx, int rawMy, float partial) {
    // The phone layout is rebuilt from the window size each frame, and the mouse is mapped into
    // its space. All coordinates below are panel coordinates.
    phone = Mk.horizontal(field_22789, field_22790);
    Mk.Phone p = phone;
    float mx = p.mx(rawMx), my = p.my(rawMy);

    // Because hits is refilled every frame, a click can only reach regions drawn in the latest
    // render.
    hits.clear();
    LeaderboardProtocol.Board b = LeaderboardClient.board;
    if (b != seenBoard) { seenBoard = b; seenAt = System.currentTimeMillis(); } // new page → restart the "Updated" timer

    Mk.begin(g, p);
    // Mk.end runs in finally so begin and end stay paired even if drawing throws. The frame is
    // drawn after that.
    try {
    Mk.rect(g, -2, -2, p.w() + 4, p.h() + 4, BG); // background
    Mk.status(g, p.w(), false);

    // ---- Tabs ----
    int activeTab = b == null ? 0 : b.tab();
    float x = 26;
    // Each tab is its label width plus 16 on both sides, with 8 between tabs. A 60-wide label
    // gives a 92-wide tab, and the next tab starts 100 further right.
    for (int i = 0; i < TABS.length; i++) {
      float tw = 16 + Mk.width(g, TABS[i], 15, 2) + 16;
      boolean on = i == activeTab;
      boolean hov = Mk.in(mx, my, x, 39, tw, 28);
      Mk.pill(g, x, 39, tw, 28, on ? TAB_ON : (hov ? 0xFF3A4856 : TAB));
      Mk.textC(g, TABS[i], x + tw / 2, 53, 15, 2, 0xFFFFFFFF);
      if (on) { Mk.clip(g, x, 39, tw, 28); Mk.shine(g, x, 39, tw, 28, 5, 0f); Mk.unclip(g); }
      final int ti = i;
      // Clicking any tab, including the active one, requests that tab's first page.
      hits.add(x, 39, tw, 28, () -> LeaderboardClient.request(ti, 0));
      x += tw + 8;
    }

    if (b != null) {
      // Right side, aligned to the card edge: "XX trainers · Updated ..." with a spinning icon
      float rx = 754;
      String players = b.players() + (b.players() == 1 ? " trainer" : " trainers");
      rx -= Mk.textR(g, players, rx, 53, 13, 0, HD);
      Mk.textR(g, "\u00B7", rx - 10, 53, 13, 0, HD);
      String updated = "Updated " + ArcFx.ago(System.currentTimeMillis() - seenAt);
      rx -= 24;
      rx -= Mk.textR(g, updated, rx, 53, 13, 0, HD);
      rx -= 16;
      g.method_51448().method_22903();
      g.method_51448().method_46416(rx + 6, 53, 0);
      // The icon turns once for every 4 units of Mk.t().
      g.method_51448().method_22907(new Quaternionf().rotateZ((float) (Mk.t() / 4f * Math.PI * 2)));
      Mk.icon(g, "swap", -6, -6, 12, HD);
      g.method_51448().method_22909();
    }

    // ---- Column legend ----
    int mode = b == null ? 0 : b.tab();
    // Tab 1 gets the shiny headings and every other tab the dex headings, matching how row() reads
    // a and b for that tab.
    String third = mode == 1 ? "Shinies" : "Caught";
    String fourth = mode == 1 ? "Captures" : "Seen";
    String fifth = mode == 1 ? "Rate" : "Dex%";
    Mk.textMid(g, "Rank", 36, 82, 13, 0, HD);
    Mk.textMid(g, "Trainer", 96, 82, 13, 0, HD);
    Mk.textR(g, third, 528, 82, 13, 0, HD);
    Mk.textR(g, fourth, 616, 82, 13, 0, HD);
    Mk.textR(g, fifth, 744, 82, 13, 0, HD);

    if (b == null) {
      Mk.textC(g, "Loading...", 390, 220, 15, 2, HD);
    } else {
      float y = 96;
      int i = 0;
      for (LeaderboardProtocol.Row r : b.rows()) {
        // At most ten rows are drawn, 25 apart from y 96. The tenth spans 321 to 346, just above
        // the paging hit areas at 352.
        if (i >= 10) break;
        row(g, b, r, y, i, false, mx, my);
        y += 25;
        i++;
      }
      if (b.rows().isEmpty()) Mk.textC(g, "Nobody here yet.", 390, 200, 15, 2, HD);

      // ---- Paging row ----
      boolean prev = b.page() > 0, next = b.page() < b.pages() - 1;
      int prevC = prev ? TX : 0xFF5A6672, nextC = next ? TX : 0xFF5A6672;
      Mk.icon(g, "left", 26, 362 - 4.5f, 11, prevC);
      Mk.textMid(g, "Previous", 40, 363, 13, 0, prevC);
      Mk.textC(g, (b.page() + 1) + " / " + Math.max(1, b.pages()), 390, 363, 13, 0, TX);
      float nw = Mk.textR(g, "Next", 740, 363, 13, 0, nextC);
      Mk.icon(g, "right", 743, 362 - 4.5f, 11, nextC);
      if (prev) hits.add(26, 352, 80, 22, () -> LeaderboardClient.request(b.tab(), b.page() - 1));
      if (next) {
        // The Next hit area ends at 754 and starts 6 left of the label, so it covers the label and
        // the arrow icon.
        final float left = 754 - nw - 20;
        hits.add(left, 352, nw + 20, 22, () -> LeaderboardClient.request(b.tab(), b.page() + 1));
      }

      // ---- Your row: pinned, highlighted ----
      if (b.you() != null) {
        Mk.rr(g, 26, 380, 728, 28, 6, TAB);
        row(g, b, b.you(), 380, -1, true, mx, my);
      }
    }
    } finally { Mk.end(g); }
    Mk.frame(g, p, rawMx, rawMy);
  }

  /**
   * One trainer row. Your own row pulses with a gold border in the list and is
   * repeated, pinned, below it.
   */
  private void row(class_332 g, LeaderboardProtocol.Board b, LeaderboardProtocol.Row r,
                   float y, int i, boolean pinned, float mx, float my) {
    // Pinned rows are 28 tall and list rows 25; cy is the vertical centre every element aligns to.
    float tall = pinned ? 28 : 25;
    float cy = y + tall / 2;
    // The row counts as yours when its id equals the id of the board's you() row, so your entry in
    // the list gets the gold frame.
    boolean you = b.you() != null && r.id().equals(b.you().id());

    if (!pinned) {
      // A hovered row takes the hover colour. Otherwise even and odd indices alternate between R1
      // and R2.
      Mk.rect(g, 26, y, 728, tall, Mk.in(mx, my, 26, y, 728, tall) ? 0xFF2E3740 : (i % 2 == 0 ? R1 : R2));
      if (you) { // your own row, waving
        // The glow rect grows with Mk.wave. The row fill is then redrawn over it, so only a margin
        // of 2·s shows outside, and a 2-pixel border is drawn on all four sides.
        float s = Mk.wave(1.8f, 0f);
        Mk.rect(g, 26 - 2 * s, y - 2 * s, 728 + 4 * s, tall + 4 * s, Mk.alpha(0xF7BE3A, 0.25f * s));
        Mk.rect(g, 26, y, 728, tall, i % 2 == 0 ? R1 : R2);
        Mk.rect(g, 26, y, 728, 2, 0xFFF7BE3A);
        Mk.rect(g, 26, y + tall - 2, 728, 2, 0xFFF7BE3A);
        Mk.rect(g, 26, y, 2, tall, 0xFFF7BE3A);
        Mk.rect(g, 752, y, 2, tall, 0xFFF7BE3A);
      }
    }

    int rank = r.rank();
    float rx = 36;
    if (pinned) {
      // A rank of zero or less reads "#--". rx then advances past the text so the delta marker
      // follows it.
      rx += 2 + Mk.textMid(g, rank <= 0 ? "#--" : "#" + rank, 38, cy, 14, 0, TX) + 6;
    } else if (rank >= 1 && rank <= 3) {
      int ring = rank == 1 ? 0xFFF7BE3A : rank == 2 ? 0xFFC9D1DB : 0xFFD9925A;
      int fill = rank == 1 ? 0xFFB07A0A : rank == 2 ? 0xFF7D8794 : 0xFF8A4E22;
      Mk.disc(g, rx + 10, cy, 10, fill);
      Mk.disc(g, rx + 10, cy - 1f, 9.4f, ring);
      Mk.textC(g, String.valueOf(rank), rx + 10, cy, 12, 2, BG);
      rx += 26;
    } else {
      rx += 6 + Mk.textMid(g, rank <= 0 ? "--" : String.valueOf(rank), rx + 6, cy, 14, 0, TX) + 6;
    }

    // delta is what RankMemory reports for this tab, id and rank. A positive value shows an up
    // icon and a negative value a down icon, each with the amount. Zero shows a dash, but only in
    // the list.
    int delta = RankMemory.delta(b.tab(), String.valueOf(r.id()), rank);
    if (delta > 0) {
      Mk.icon(g, "up", rx, cy - 5, 10, LIME());
      Mk.textMid(g, String.valueOf(delta), rx + 10, cy, 11, 0, LIME());
    } else if (delta < 0) {
      Mk.icon(g, "down", rx, cy - 5, 10, 0xFFFF8F80);
      Mk.textMid(g, String.valueOf(-delta), rx + 10, cy, 11, 0, 0xFFFF8F80);
    } else if (!pinned) {
      Mk.textMid(g, "\u2014", rx, cy, 11, 0, HD);
    }

    // The 8-pixel head is scaled by 2.25 into an 18-pixel square whose top sits at cy − 9,
    // centring it on the row.
    g.method_51448().method_22903(); g.method_51448().method_46416(96, cy - 9, 0); g.method_51448().method_22905(2.25f, 2.25f, 1f);
    // A failed skin lookup or draw leaves a flat square in place of the head.
    try { class_7532.method_52722(g, skin(r.id(), r.name()), 0, 0, 8); }
    catch (Throwable t) { Mk.rect(g, 0, 0, 8, 8, 0xFF8E5A44); }
    g.method_51448().method_22909();

    float nx = 122;
    int nameC = !you && !pinned ? TX : 0xFFFFFFFF;
    // Your own and pinned rows use style 2 for the name. The name is fitted to 300 wide, and its
    // width adv places the "since last visit" note.
    float adv = Mk.textMid(g, Mk.fit(g, r.name(), 14, !you && !pinned ? 0 : 2, 300),
        nx, cy, 14, !you && !pinned ? 0 : 2, nameC);
    if (pinned && delta > 0)
      Mk.textMid(g, "+" + delta + " since last visit", nx + adv + 8, cy, 11, 0, LIME());

    Mk.textR(g, String.valueOf(r.a()), 528, cy, 14, 0, TX);
    Mk.textR(g, String.valueOf(r.b()), 616, cy, 14, 0, TX);
    // On tab 1 the share is a divided by b; on other tabs it is a divided by the board total. A
    // zero or negative divisor yields 0. For example, a = 30 and total = 120 give 25.0%.
    double share = b.tab() == 1 ? (r.b() <= 0 ? 0 : 100.0 * r.a() / r.b())
                                : (b.total() <= 0 ? 0 : 100.0 * r.a() / b.total());
    float pw = Mk.textR(g, percent(share), 744, cy, 14, 0, TX);
    if (!pinned) {
      float bx = 744 - pw - 8 - 52;
      Mk.pill(g, bx, cy - 3, 52, 6, 0xFF343E48);
      // The bar fill is capped at the full 52 width and skipped below half a pixel. A 25% share
      // fills 13.
      float fill = (float) (52 * Math.min(1, share / 100));
      if (fill > 0.5f) {
        Mk.clip(g, bx, cy - 3, fill, 6);
        Mk.pill(g, bx, cy - 3, 52, 6, rank >= 1 && rank <= 3 ? 0xFFF7BE3A : TAB_ON);
        Mk.unclip(g);
      }
    }
  }

  // Skins fetched for players who are not in the tab list.
  private static final Map<UUID, class_8685> SKINS = new ConcurrentHashMap<>();
  /**
   * Ids whose fetch has been started. add returns false on a repeat, so each id is fetched at most
   * once, even when that fetch fails.
   */
  private static final Set<UUID> ASKED = ConcurrentHashMap.newKeySet();

  public static class_8685 skin(UUID id, String name) {
    class_310 mc = class_310.method_1551();
    // Without an id, the default skin is keyed by a UUID made from the name, so the same name
    // always gets the same head.
    if (id == null) return class_1068
        .method_4648(UUID.nameUUIDFromBytes(String.valueOf(name).getBytes())); // no id: a stable default skin from the name
    if (mc.method_1562() != null) {
      class_640 entry = mc.method_1562().method_2871(id);
      if (entry != null) return entry.method_52810();
    }
    class_8685 cached = SKINS.get(id);
    if (cached != null) return cached;
    if (ASKED.add(id)) { // one fetch per head, off the render thread
      CompletableFuture.runAsync(() -> {
        try {
          ProfileResult pr = mc.method_1495().fetchProfile(id, false);
          GameProfile gp = pr == null ? null : pr.profile();
          // The skin is cached only once it arrives. Until then, and for good if it never does,
          // the default head below is returned.
          if (gp != null) mc.method_1582().method_52863(gp).thenAccept(s -> { if (s != null) SKINS.put(id, s); });
        } catch (Throwable ignored) {}
      });
    }
    return class_1068.method_4648(id); // a default head until the real one arrives
  }

  private static int LIME() { return 0xFF6BDB78; }

  @Override
  public boolean method_25402(double rx, double ry, int btn) {
    // phone is set by render, so clicks before the first frame are ignored.
    if (phone == null) return false;
    if (btn == 0 && phone.onOrb(rx, ry)) { method_25419(); return true; }
    // Row hits are only tried once a board exists, since the regions were drawn for it.
    if (btn == 0 && LeaderboardClient.board != null && hits.click(phone.mx(rx), phone.my(ry))) return true;
    return false;
  }

  @Override
  public boolean method_25401(double rx, double ry, double ax, double ay) {
    LeaderboardProtocol.Board b = LeaderboardClient.board;
    if (b != null && ay != 0) {
      // Negative ay requests the next page and positive ay the previous one. Out-of-range pages
      // send nothing, and the scroll is always reported as handled.
      int pg = b.page() + (ay < 0 ? 1 : -1); // wheel down → next page
      if (pg >= 0 && pg < b.pages()) LeaderboardClient.request(b.tab(), pg);
    }
    return true;
  }

  @Override
  public boolean method_25421() { return false; }
}
