package org.mirelio.rc.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_490;
import net.minecraft.class_5250;
import net.minecraft.class_746;

import org.mirelio.rc.client.arc.ArcNav;
import org.mirelio.rc.client.arc.Mk;
import org.mirelio.rc.client.battlepass.BattlePassClient;
import org.mirelio.rc.client.battlepass.BattlePassNet;
import org.mirelio.rc.net.MapProtocol;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

/**
 * Pointer positions go through phone.mx/my before any hit test, so the layout numbers here are in
 * that space, not screen pixels.
 */
public final class TrainerCardScreen extends class_437 {

  /**
   * The yaw used is 180 + rotation, so the model starts at 155 degrees.
   */
  private float rotation = -25f;
  private boolean dragging;
  private double lastX;
  private Mk.Phone phone;
  private final Mk.Hits hits = new Mk.Hits();
  private String tip;
  private float tipX;
  private float tipY;

  public TrainerCardScreen() {
    super(class_2561.method_43470("Trainer Card"));
  }

  @Override
  public void method_25394(class_332 g, int mx, int my, float dt) {
    MapProtocol.TrainerCard d = ClientMapState.card();
    // Nothing is drawn before card data arrives, and phone stays null, so clicks are ignored until
    // then.
    if (d == null || field_22787 == null) {
      return;
    }

    // The card always uses the horizontal layout.
    phone = Mk.horizontal(field_22789, field_22790);
    float gx = phone.mx(mx);
    float gy = phone.my(my);

    // Hit areas and the tip are rebuilt on every frame, so a click acts on what the last drawn
    // frame registered.
    hits.clear();
    tip = null;
    Mk.begin(g, phone);
    // Because of finally, begin is always matched by end, even when a draw step throws.
    try {
      Mk.paper(g, phone.w(), phone.h(), 0xFFF4EFDC);
      Mk.status(g, phone.w(), false);
      Mk.title(g, d.title().isEmpty() ? "TRAINER CARD" : d.title().toUpperCase(Locale.ROOT),
        26, 34, 728);

      model(g);
      info(g, d, gx, gy);

      // The tip is drawn last so it sits above everything else.
      if (tip != null) tooltip(g);
    } finally {
      Mk.end(g);
    }

    Mk.frame(g, phone, mx, my);
  }

  // model: the 3D model on its backdrop circle, on the left

  private void model(class_332 g) {
    // One tall art box framing the full-body model.
    float bx = 26, by = 80, bw = 206, bh = 346;
    Mk.box(g, bx, by, bw, bh, 12f, 2, 0xFFDCD2B2, 0xFFE7E3D6);

    // Back layer: the concentric backdrop floating behind the model.
    float cx = bx + bw / 2f;
    float cy = 226f;
    Mk.disc(g, cx, cy, 90f, 0xFFF3F0E6);
    Mk.disc(g, cx, cy, 63f, 0xFFFBF9F2);

    // The pedestal under the model's feet, with a dashed rim.
    Mk.ellipse(g, cx, 391f, 81f, 17f, 0xFFC4BCA1);
    Mk.ellipse(g, cx, 389f, 81f, 15f, 0xFFD9D3BE);
    // Only even steps draw, so this gives 18 dashes of 10 degrees each with 10-degree gaps; i=0
    // runs from 0 to 10 degrees.
    for (int i = 0; i < 36; i += 2) {
      double a0 = i * Math.PI * 2.0 / 36.0;
      double a1 = (i + 1) * Math.PI * 2.0 / 36.0;
      Mk.line(
        g,
        cx + (float) Math.cos(a0) * 68f,
        391f + (float) Math.sin(a0) * 10f,
        cx + (float) Math.cos(a1) * 68f,
        391f + (float) Math.sin(a1) * 10f,
        2f,
        0x592B3D57
      );
    }

    // The model itself. The stage is clipped to the card so a tall pose can't slop over
    // the border, and the entity is drawn big enough to fill the tall box.
    class_746 p = field_22787.field_1724;
    // Without a local player there is no model; the box and backdrop are still drawn.
    if (p != null) {
      Mk.clip(g, bx + 2, by + 2, bw - 4, bh - 4);
      float scale = 117.2093f;

      // Turn the player to the card's rotation with the head in line with the body;
      // everything changed here is restored after drawing.
      float prevBody = p.field_6283;
      float prevYaw = p.method_36454();
      float prevPitch = p.method_36455();
      float prevHeadYaw = p.field_6241;
      float prevPrevHead = p.field_6259;
      float yaw = 180f + rotation;

      p.field_6283 = yaw;
      p.method_36456(yaw);
      p.method_36457(0f);
      // The head yaw takes the body yaw so the head faces the same way as the body.
      p.field_6241 = p.method_36454();
      p.field_6259 = p.method_36454();

      // Dividing by the player's scale keeps the drawn model the same size in the box; a player at
      // scale 2 is drawn with half the factor.
      float ep = p.method_55693(); // the model size follows the player's scale
      class_490.method_48472(
        g,
        cx,
        266f,
        scale / ep,
        new Vector3f(0f, p.method_17682() / 2f + 0.0625f * ep, 0f),
        new Quaternionf().rotationZ((float) Math.PI),
        null,
        p
      );

      p.field_6283 = prevBody;
      p.method_36456(prevYaw);
      p.method_36457(prevPitch);
      p.field_6241 = prevHeadYaw;
      p.field_6259 = prevPrevHead;
      Mk.unclip(g);
    }

    // Front layer: a sparkle or two drawn ON TOP of the model.
    g.method_51448().method_22903();
    g.method_51448().method_46416(0, 0, 300);
    Mk.sparkle(g, bx + bw - 46, by + 40, 14, 0.2f, 0xFFFFF6C9);
    Mk.sparkle(g, bx + 28, by + 120, 10, 1.4f, 0xFFFFF6C9);

    // The "Online" pill in the box's corner; its width is measured from the label.
    String online = "Online";
    float ow = Mk.width(g, online, 11, 0);
    // The width is 19 for the dot and its gap, then the label, then 8 of padding; a 30-wide label
    // gives 57.
    float pw = 19 + ow + 8;
    Mk.pill(g, bx + 10, by + 10, pw, 20, 0xD92B3D57);
    Mk.blinkDot(g, bx + 21, by + 20, 3, 0xFF6BDB78);
    Mk.textMid(g, online, bx + 29, by + 20, 11, 0, 0xFFFFFFFF);
    g.method_51448().method_22909();
  }

  // Rebuilds the parsed rank, splitting each styled span into runs of glyphs and runs of
  // ordinary text; a glyph run with no colour of its own is drawn white.
  private static class_2561 rankText(String s) {
    class_5250 out = class_2561.method_43470("");
    // Each visited span returns empty, so every span of the parsed rank is visited.
    TextFormat.parse(s, null).method_27658(
      (style, t) -> {
      StringBuilder run = new StringBuilder();
      boolean runGlyph = false;
      for (int i = 0; i < t.length(); ) {
        int cp = t.codePointAt(i);
        // These ranges must stay the same as in hasGlyph, or the two disagree about what a glyph
        // is.
        boolean glyph =
          (cp >= 0xE000 && cp <= 0xF8FF) || (cp >= 0x3000 && cp < 0xD800) || cp > 0xFFFF;
        if (run.length() > 0 && glyph != runGlyph) {
          out.method_10852(
            class_2561.method_43470(run.toString()).method_10862(
              runGlyph && style.method_10973() == null ? style.method_36139(0xFFFFFF) : style
            )
          );
          run.setLength(0);
        }
        runGlyph = glyph;
        run.appendCodePoint(cp);
        // A code point beyond the basic plane takes two chars, so it is read and appended as one
        // unit.
        i += Character.charCount(cp);
      }
      if (run.length() > 0) {
        out.method_10852(
          class_2561.method_43470(run.toString()).method_10862(
            runGlyph && style.method_10973() == null ? style.method_36139(0xFFFFFF) : style
          )
        );
      }
      return Optional.empty();
    },
      class_2583.field_24360
    );
    return out;
  }

  // The rank as measurable plain text: format codes parsed away, glyphs dropped.
  private static String plain(String s) {
    String t = TextFormat.parse(s, null).getString();
    StringBuilder out = new StringBuilder();
    t.codePoints().forEach(c -> {
      // Keep letters and digits outside the private-use block (U+E000-F8FF) and below
      // U+3000, plus space, '-' and '+'.
      if (
        (Character.isLetterOrDigit(c) && (c < 0xE000 || c > 0xF8FF) && c < 0x3000) ||
        c == ' ' ||
        c == '-' ||
        c == '+'
      ) out.appendCodePoint(c);
    });
    // "&6★ Champion" becomes "Champion": the code is parsed away, and the star is neither a letter
    // nor a digit.
    return out.toString().trim();
  }

  // Whether the rank holds a glyph: a private-use character (U+E000-F8FF), one in
  // U+3000-D7FF, or a code point beyond the basic plane.
  private static boolean hasGlyph(String s) {
    return TextFormat.parse(s, null).getString().codePoints().anyMatch(c ->
        (c >= 0xE000 && c <= 0xF8FF) || (c >= 0x3000 && c < 0xD800) || c > 0xFFFF
      );
  }

  private record Card(PhoneLayout phone, float text, int bannerY, int bannerH,
                       int modelX, int modelY, int modelW, int modelH,
                       int infoX, int infoY, int infoW, int rowH,
                       int stripY, int stripH) {}

  // The info panel: the name, the rank pill and rank text, a dotted rule, the stats, the
  // battle-pass level strip, another rule, then the badge row.
  private void info(class_332 g, MapProtocol.TrainerCard d, float gx, float gy) {
    float x = 248;
    float w = 506;
    Mk.spaced(g, d.playerName(), x, 97, 28f, 2, 0xFF2B3D57, 1f);
    float rankCy = 130.5f;
    float rx = x;

    // The rank: its plain letters in an accent pill with a star, then the rank itself
    // beside it.
    String rankRaw = d.rank().isEmpty() ? "Trainer" : d.rank();
    String rankPlain = plain(rankRaw);
    // A rank with nothing plain in it gets no pill, and the text starts at the column edge.
    if (!rankPlain.isEmpty()) {
      String rk = rankPlain.toUpperCase(Locale.ROOT);
      float rkSize = 11f;
      float ltrW = Mk.spacedW(g, rk, rkSize, 3, 1f);
      // The width is 23 for the star column, then the letters minus 1, then 8 of padding.
      float pw = 23 + ltrW - 1f + 8;
      Mk.pill(g, rx, rankCy - 10f, pw, 20f, 0xFFE0801A);

      Mk.icon(g, "star", rx + 8f, rankCy - 5.5f, 11f, 0xFFFFFFFF);

      Mk.spaced(g, rk, rx + 23f, rankCy, rkSize, 3, 0xFFFFFFFF, 1f);
      Mk.clip(g, rx, rankCy - 10f, pw, 20);
      Mk.shine(g, rx, rankCy - 10f, pw, 20, 5f, 0.6f);
      Mk.unclip(g);
      rx += pw + 8;
    }

    // A rank without glyphs is drawn as plain text; otherwise the styled text is drawn
    // scaled up so its glyphs render.
    if (!hasGlyph(rankRaw) && !rankPlain.isEmpty()) {
      rx += Mk.textMid(g, rankPlain, rx, rankCy, 17f, 2, -2064358) + 8;
    } else {
      class_2561 colored = rankText(rankRaw);
      float scale = 2.0777779f;
      g.method_51448().method_22903();
      // The offset is 4.5 unscaled units, about 9.35 here, which places the scaled text around
      // rankCy.
      g.method_51448().method_46416(rx, rankCy - 4.5f * scale, 0);
      g.method_51448().method_22905(scale, scale, 1f);
      g.method_51439(field_22793, colored, 0, 0, 0xFFFFFFFF, false);
      g.method_51448().method_22909();
      // The width is measured unscaled, so it is multiplied by the same scale to advance rx.
      rx += field_22793.method_27525(colored) * scale + 8;
    }

    // The dotted rule above the stats.
    dots(g, x, 147, w);

    stats(g, d.rows(), gx, gy);

    // How far the stats grew past their base height; everything below shifts by it.
    float shelf = Math.max(0f, statsHeight(d.rows().size()) - 100f);

    // The level strip between two dotted rules.
    level(g, gx, gy, shelf);
    dots(g, x, 293 + shelf, w);

    badges(g, d.badges(), gx, gy, shelf);
  }

  // A dashed rule across the info column.
  private static void dots(class_332 g, float x, float y, float w) {
    Mk.dashes(g, x + 1, y, w, 2, 4, 2, 0xFFDCD2B2);
  }

  // The icon for a stat, picked from keywords in its label (English and French); a label
  // no rule knows gets a Poké Ball.
  private static String rowIcon(String label) {
    // The first matching rule wins, so "Battle time" gets the master ball, not the clock.
    String l = label.toLowerCase(Locale.ROOT);
    if (l.contains("dex")) return "cobblemon:pokedex_red";
    if (l.contains("money") || l.contains("argent") || l.contains("balance")) return "cobblemon:relic_coin";
    if (l.contains("egg") || l.contains("oeuf")) return "cobblemon:lucky_egg";
    if (l.contains("elo") || l.contains("rank") || l.contains("battle") || l.contains("combat")) return "cobblemon:master_ball";
    if (l.contains("evol")) return "cobblemon:shiny_stone";
    if (l.contains("shin")) return "shiny";
    if (l.contains("time") || l.contains("temps") || l.contains("play")) return "clock";
    if (l.contains("caught") || l.contains("captur") || l.contains("pokémon") || l.contains("pokemon")) return "cobblemon:poke_ball";
    return "cobblemon:poke_ball";
  }

  private void stats(class_332 g, List<MapProtocol.InfoRow> rows, float gx, float gy) {
    int n = rows.size();
    // With no rows, per stays 1, which avoids dividing by zero.
    int per = Math.max(1, n);
    // The rows share the stats block's height evenly.
    float rowH = statsHeight(n) / per;

    // Text shrinks with the row height, never below 12.
    float textSize = rowH >= 20f ? 16f : Math.max(12f, rowH * 0.62f);
    // For example, 8 rows get 150/8 = 18.75 each, and text of max(12, 11.6) = 12.
    for (int i = 0; i < n; i++) {
      MapProtocol.InfoRow r = rows.get(i);
      boolean second = i >= per;
      float ix = second ? 528 : 248;
      float iw = per >= n ? 506 : second ? 226 : 242;
      float midY = 155 + (second ? i - per : i) * rowH + rowH / 2f;
      // Icon on the left, the label ellipsised to leave room for the right-aligned value.
      String ic = rowIcon(r.label());
      if (ic.equals("clock")) {
        Mk.icon(g, "clock", ix, midY - 7.5f, 15f, 0xFF2B3D57);
      } else if (ic.equals("shiny")) {
        // The shiny stat keeps its sparkle texture.
        Mk.tex(
          g,
          class_2960.method_60655("cobblemon", "textures/gui/summary/icon_shiny.png"),
          ix,
          midY - 8f,
          16f,
          16f,
          0,
          0,
          16,
          16,
          16,
          16
        );
      } else Mk.item(g, ic, ix, midY - 8f, 16f);
      // Values are drawn as plain strings; their format codes are parsed away.
      String v = TextFormat.parse(r.value(), null).getString();
      float valW = Mk.width(g, v, textSize, 1);
      float gap = 22;
      // The value is measured first, so only the label is shortened to fit what remains.
      String label = Mk.fit(g, TextFormat.parse(r.label(), null).getString(), textSize, 0, iw - gap - valW - 8);
      Mk.textMid(g, label, ix + gap, midY, textSize, 0, 0xFF2B3D57);
      Mk.textR(g, v, ix + iw, midY, textSize, 1, 0xFF2B3D57);
      if (ic.equals("shiny")) Mk.sparkle(g, ix + iw + 2, midY - 12, 10, 0.3f, 0xFFF7BE3A);
    }
  }

  // The vertical space the stats fill: 100 for up to four rows, then 20 per row,
  // capped at 150. The level strip and the badge rule both hang off this measurement.
  private static float statsHeight(int nRows) {
    // Five rows still give 100, six give 120, and eight or more are capped at 150.
    return nRows <= 4 ? 100f : Math.min(150f, nRows * 20f);
  }

  private void level(class_332 g, float gx, float gy, float shelf) {
    // Current level pill, the XP bar, then the next level pill; clicking opens the pass.
    BattlePassNet.Bar bp = BattlePassClient.bar;
    float ly = 263 + shelf;
    float pillH = 14f;
    if (bp == null) {
      Mk.textMid(
        g,
        "Battle pass: open it once to show your level here",
        248,
        ly + 12,
        13,
        0,
        0xFF6E6753
      );
      return;
    }

    // At or past the max level the next pill reads MAX and the bar is full.
    boolean maxed = bp.level() >= bp.maxLevel();
    String curL = "Lv " + bp.level();
    String nxtL = maxed ? "MAX" : "Lv " + (bp.level() + 1);
    float curW = Mk.pillW(g, curL, 24, 10, pillH, 1);
    float nextW = Mk.pillW(g, nxtL, 24, 10, pillH, 1);
    Mk.button(g, curL, 248, ly, 24, 10, pillH, 2, false);
    Mk.button(g, nxtL, 754 - nextW, ly, 24, 10, pillH, 0, false);
    float px = 248 + curW + 8;
    // The bar gets the column width left after both pills and the two 8-wide gaps.
    float pw = 506 - curW - nextW - 16;
    Mk.bar(
      g,
      px,
      ly + 3,
      pw,
      18,
      maxed ? 1f : bp.need() <= 0 ? 1f : (float) bp.into() / bp.need(),
      0xFFF7BE3A,
      maxed ? "MAX" : bp.into() + " / " + bp.need() + " XP"
    );

    if (Mk.in(gx, gy, 248, ly, 506, 24)) {
      tip = "Battle pass · click to open";
      tipX = gx;
      tipY = gy;
    }
    // The click area is registered every frame over the same rectangle that shows the tip.
    hits.add(248, ly, 506, 24, () -> BattlePassClient.send(0, 0));
  }

  private void badges(class_332 g, List<MapProtocol.BadgeInfo> badges, float gx, float gy, float shelf) {
    float x = 248;
    float by = 301 + shelf;
    float bw = 506;
    float bh = 48;
    Mk.card(g, x, by, bw, bh);

    if (badges.isEmpty()) {
      Mk.textMid(g, "No badges on this server yet", x + 12, by + bh / 2f, 13, 0, 0xFF6E6753);
      return;
    }
    int got = 0;
    for (MapProtocol.BadgeInfo bi : badges) if (bi.obtained()) got++;
    // The "<obtained> / <total>" count, pinned at the right.
    String cnt = got + " / " + badges.size();
    float cw = Mk.width(g, cnt, 13, 0);
    Mk.textR(g, cnt, x + bw - 10, by + bh / 2f, 13, 0, 0xFF6E6753);

    // The badges share the space left of the count, at most 40 each, evenly spaced.
    int n = badges.size();
    // The list is not empty here, so n is at least 1. With a count 40 wide, the space is 436, and
    // 20 badges get 21.8 each.
    float badgeSize = Math.min(40, (bw - 20 - cw - 10) / n);
    // A single badge has no gaps, which avoids dividing by zero; five badges of 40 get gaps of
    // (436 - 200) / 4 = 59.
    float gap = n > 1 ? (bw - 20 - cw - 10 - badgeSize * n) / (n - 1) : 0;

    for (int i = 0; i < n; i++) {
      MapProtocol.BadgeInfo b = badges.get(i);
      float bx = x + 10 + i * (badgeSize + gap);
      float iy = by + (bh - badgeSize) / 2f;
      // The art is drawn at three quarters of the slot, centred in it.
      float artSize = badgeSize * 0.75f;
      float badgeX = bx + (badgeSize - artSize) / 2f;
      float badgeY = iy + (badgeSize - artSize) / 2f;
      // The server's item first, then the badge picture, then a plain disc.
      ClientMapState.MenuPicture pic = ClientMapState.cardPicture("badge:" + b.id());
      boolean hasItem = b.item() != null && !b.item().method_7960();
      // A locked badge with art is drawn as a black silhouette under a pale wash.
      if (!b.obtained() && (hasItem || pic != null)) {
        g.method_51452();
        g.method_51422(0f, 0f, 0f, 1f);
      }
      if (hasItem) {
        class_4587 badgeStack = g.method_51448();
        badgeStack.method_22903();
        badgeStack.method_46416(badgeX, badgeY, 0);
        // The item is scaled from 16 units to the art size; art 30 wide gives 1.875.
        badgeStack.method_22905(artSize / 16f, artSize / 16f, 1f);
        g.method_51427(b.item(), 0, 0);
        badgeStack.method_22909();
      } else if (pic != null) Mk.tex(
        g,
        pic.texture(),
        badgeX,
        badgeY,
        artSize,
        artSize,
        0,
        0,
        pic.width(),
        pic.height(),
        pic.width(),
        pic.height()
      );
      else Mk.disc(g, bx + badgeSize / 2f, iy + badgeSize / 2f, artSize / 2f, b.obtained() ? 0xFFD94B3B : 0xFFB9B29C);
      if (!b.obtained() && (hasItem || pic != null)) {
        g.method_51452();
        g.method_51422(1f, 1f, 1f, 1f);
        g.method_51448().method_22903(); // the wash ON TOP of the art
        // The wash at depth 400 sits above the art, and the glints at 450 sit above the wash.
        g.method_51448().method_46416(0, 0, 400);
        Mk.rect(
          g,
          badgeX - 1,
          badgeY - 1,
          artSize + 2,
          artSize + 2,
          0xB4FBF8EE
        );
        g.method_51448().method_22909();
        g.method_51452();
      }

      if (b.obtained()) {
        g.method_51448().method_22903(); // glints ON TOP of the badge
        g.method_51448().method_46416(0, 0, 450);
        Mk.sparkle(g, bx + badgeSize - 14, iy - 4, 12, i * 0.9f, 0xFFFFF6C9);
        g.method_51448().method_22909();
      }

      if (Mk.in(gx, gy, bx, iy, badgeSize, badgeSize)) {
        tip = TextFormat.parse(b.name(), null).getString();
        tipX = gx;
        tipY = gy;
      }
    }
  }

  // A diagonal sheen sweeping left to right across the card during the first 55% of
  // every 6-second cycle.
  private void holo(class_332 g) {
    float t = (Mk.t() % 6f) / 6f;
    if (t > 0.55f) {
      return;
    }
    float p = t / 0.55f;
    p = p * p * (3f - 2f * p);
    float sx = -144 + p * 504 * 1.55f;
    g.method_51448().method_22903();
    g.method_51448().method_46416(0, 0, 350); // cosmetic: above the art so a gloss shows
    Mk.clip(g, 0, 28, 780, 412);
    float tilt = (float) Math.tan(Math.toRadians(20));
    float w = 90;
    float xs = -206 * -tilt;
    float xe = 206 * -tilt;
    Mk.quad(g, sx + xs, 28, sx + xs + w, 28, sx + xe + w, 440, sx + xe, 440, 0x26FFFFFF);
    Mk.flush(g);
    Mk.unclip(g);
    g.method_51448().method_22909();
  }

  // A tip with embedded newlines is split into lines for the wide tooltip box; anything
  // else keeps the short pill next to the cursor.
  private void tooltip(class_332 g) {
    if (tip.contains("\n")) {
      List<String> lines = new ArrayList<>();
      for (String s : tip.split("\n")) if (!s.isBlank()) lines.add(s);
      Mk.tooltip(g, lines, tipX, tipY, 780);
      return;
    }
    float width = Mk.width(g, tip, 12, 0) + 20;
    // The left edge is clamped so the box ends by 770, and the top stays at 30 or below.
    float tx = Math.min(tipX + 10, 770 - width);
    float ty = Math.max(30, tipY - 30);
    g.method_51448().method_22903();
    g.method_51448().method_46416(0, 0, 700);
    Mk.rr(g, tx, ty, width, 24, 8, 0xFF2B3D57);
    Mk.textMid(g, tip, tx + 10, ty + 12, 12, 0, 0xFFFFFFFF);
    g.method_51448().method_22909();
  }

  private void back() {
    ArcNav.back(this);
  }

  @Override
  public boolean method_25402(double mx, double my, int button) {
    if (phone == null) {
      return false;
    }

    // The orb is checked before the registered hit areas, so it always goes back.
    if (button == 0 && phone.onOrb(mx, my)) {
      back();
      return true;
    }

    float gx = phone.mx(mx);
    float gy = phone.my(my);
    if (button == 0 && hits.click(gx, gy)) {
      return true;
    }
    // A press over the model's box starts turning it.
    if (button == 0 && Mk.in(gx, gy, 26, 80, 206, 346)) {
      dragging = true;
      lastX = gx;
      return true;
    }
    return super.method_25402(mx, my, button);
  }

  @Override
  public boolean method_25403(
    double mx,
    double my,
    int button,
    double dx,
    double dy
  ) {
    if (dragging && phone != null) {
      float gx = phone.mx(mx);
      rotation += (float) (gx - lastX) * 0.9f;
      lastX = gx;
      return true;
    }
    return super.method_25403(mx, my, button, dx, dy);
  }

  @Override
  public boolean method_25406(double mx, double my, int button) {
    if (button == 0) {
      dragging = false;
    }
    return super.method_25406(mx, my, button);
  }

  @Override
  public boolean method_25404(int key, int sc, int mods) {
    if (key == GLFW.GLFW_KEY_BACKSPACE) {
      back();
      return true;
    }
    return super.method_25404(key, sc, mods);
  }

  @Override
  public boolean method_25421() {
    return false;
  }
}
