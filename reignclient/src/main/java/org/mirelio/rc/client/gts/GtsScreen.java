/*
 * Draws an in-game trading screen inside a phone-style frame, with a listings grid, the player's
 * own sales, a history feed and a detail panel for buying, taking back or selling a Pokémon.
 * Server state arrives in GtsClient.menu, which sync applies once per new menu object; every user
 * request leaves through act, which packs the current view, page, search text and box into a
 * GtsProtocol.Action. Each frame the render method clears the hit list, then header, the left
 * column or history, detail, ticker, toast and tooltip each draw and register click areas, and the
 * click handler resolves a click against those areas. A static set of seen listing ids is loaded
 * on init and saved on close, and decides which cards carry a NEW badge.
 */
package org.mirelio.rc.client.gts;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_640;
import net.minecraft.class_7923;

import org.lwjgl.glfw.GLFW;
import org.mirelio.rc.client.PhoneLayout;
import org.mirelio.rc.client.TextFormat;
import org.mirelio.rc.client.arc.ArcClient;
import org.mirelio.rc.client.arc.ArcClient.News;
import org.mirelio.rc.client.arc.ArcFx;
import org.mirelio.rc.client.arc.ArcSettings;
import org.mirelio.rc.client.arc.Mk;
import org.mirelio.rc.client.arc.Mk.Hits;
import org.mirelio.rc.client.arc.Mk.Phone;
import org.mirelio.rc.net.GtsProtocol;
import org.mirelio.rc.net.GtsProtocol.Action;
import org.mirelio.rc.net.GtsProtocol.Entry;
import org.mirelio.rc.net.GtsProtocol.Menu;

public final class GtsScreen extends class_437 {
   private static final class_2960 MALE = class_2960.method_60655("cobblemon", "textures/gui/pc/gender_icon_male.png");
   private static final class_2960 FEMALE = class_2960.method_60655("cobblemon", "textures/gui/pc/gender_icon_female.png");
   private static final class_2960 SHINY = class_2960.method_60655("cobblemon", "textures/gui/summary/icon_shiny.png");
   private static final class_2960 TYPES = class_2960.method_60655("cobblemon", "textures/gui/types.png");
   /**
    * Colors indexed by a listing's first type index from GtsModels.types, used by typeColor; its
    * 18 entries match the 18 icons in the 648-pixel-wide types sheet drawn in detail.
    */
   private static final int[] TYPE = new int[]{-5724294, -1146576, -10252048, -8730804, -536532, -6891050, -4051416, -6078815, -1917083, -5664781, -436857, -5850854, -4808394, -9218153, -9488900, -9414842, -4737074, -2718291};
   private static final int PRICE = -6657529;
   /**
    * Maps a nature name to two indexes into STAT. The first index is the one detail appends as
    * "(+...)", and hexagon draws the two stats in different colors.
    */
   private static final Map<String, int[]> NATURE = Map.ofEntries(Map.entry("lonely", new int[]{1, 2}), Map.entry("brave", new int[]{1, 5}), Map.entry("adamant", new int[]{1, 3}), Map.entry("naughty", new int[]{1, 4}), Map.entry("bold", new int[]{2, 1}), Map.entry("relaxed", new int[]{2, 5}), Map.entry("impish", new int[]{2, 3}), Map.entry("lax", new int[]{2, 4}), Map.entry("timid", new int[]{5, 1}), Map.entry("hasty", new int[]{5, 2}), Map.entry("jolly", new int[]{5, 3}), Map.entry("naive", new int[]{5, 4}), Map.entry("modest", new int[]{3, 1}), Map.entry("mild", new int[]{3, 2}), Map.entry("quiet", new int[]{3, 5}), Map.entry("rash", new int[]{3, 4}), Map.entry("calm", new int[]{4, 1}), Map.entry("gentle", new int[]{4, 2}), Map.entry("sassy", new int[]{4, 5}), Map.entry("careful", new int[]{4, 3}));
   private static final String[] STAT = new String[]{"HP", "Atk", "Def", "SpA", "SpD", "Spe"};
   /**
    * Hexagon vertex order to STAT index: vertex i shows stat HEX[i], so going clockwise from the
    * top the labels read HP, Atk, Def, Spe, SpD, SpA.
    */
   private static final int[] HEX = new int[]{0, 1, 2, 5, 4, 3};
   /**
    * Index order must match the cases in listings: 0 sorts by expiry, 1 by price up, 2 by price
    * down, 3 by level down.
    */
   private static final String[] SORTS = new String[]{"Ending soon", "Lowest price", "Highest price", "Highest level"};
   private static final int PAGE = 9;
   /**
    * Current view code, sent with every action and compared against the menu's view to tell
    * whether the shown entries belong to it.
    */
   private byte view;
   private int page;
   /**
    * Box number echoed to the server; -1 is the value show resets it to.
    */
   private int box = -1;
   /**
    * Id of the highlighted entry, or "" for none; matched against entry ids by selectedEntry.
    */
   private String selected = "";
   private boolean history;
   private int sort;
   private boolean shinyOnly;
   private String search = "";
   /**
    * Search text as it was last sent, so the render loop can notice edits that have not been sent
    * yet.
    */
   private String sentQuery = "";
   /**
    * Time of the last search keystroke, used to delay sending a new query by 300 ms.
    */
   private long queryChanged;
   private String price = "";
   /**
    * 0 means no text field has focus, 1 the search box, 2 the price box; typed characters and keys
    * are routed by this value.
    */
   private int focus;
   /**
    * Time of the last request; the render loop resends SHOW once this is more than 15 seconds old.
    */
   private long lastRefresh = System.currentTimeMillis();
   private float delta;
   /**
    * Rebuilt on every frame; until the first frame it is null, and clicks are then ignored.
    */
   private Phone phone;
   /**
    * Click areas registered while drawing; cleared at the start of each frame, so only what was
    * drawn in the last frame can be clicked.
    */
   private final Hits hits = new Hits();
   /**
    * Text of a truncated detail row under the mouse, set by kv and drawn last so it sits over
    * everything else.
    */
   private String tip;
   private float tipX;
   private float tipY;
   /**
    * Static, so the set outlives the screen for the rest of the session; null until the first
    * loadSeen.
    */
   private static Set<String> seen;
   /**
    * Set when no seen file exists yet. While it is set, isNew reports nothing as new and the
    * render loop adds every shown id to the seen set.
    */
   private static boolean firstVisit;

   public GtsScreen() {
      super(class_2561.method_43470("GTS"));
   }

   /**
    * Sets the starting view; it has to run before init, because init sends SHOW with whatever view
    * is set.
    */
   void openOn(byte view) {
      this.view = view;
   }

   /**
    * Loads the seen ids, applies any menu that is already waiting, then asks the server for the
    * current view.
    */
   protected void method_25426() {
      loadSeen();
      this.sync();
      this.act(GtsProtocol.SHOW, "", 0L);
   }

   @Override
   public void method_25432() {
      saveSeen();
   }

   // sends an action with the current view state; the query sent is kept to notice later search edits
   private void act(byte t, String id, long price) {
      sentQuery = search;
      lastRefresh = System.currentTimeMillis();
      // 9 is the page size, matching the 3x3 card grid, or 8 when the market's sell card takes its first slot.
      GtsClient.send(new Action(t, id, price, view, sentQuery, page, view == 0 && canAdd() ? 8 : 9, box));
   }

   /**
    * Switches view or page and clears the box, selection and history flag before asking for the
    * data, so nothing from the old page stays selected.
    */
   private void show(byte what, int toPage) {
      view = what;
      page = toPage;
      box = -1;
      selected = "";
      history = false;
      act(GtsProtocol.SHOW, "", 0L);
   }

   /**
    * Applies a menu only once, by comparing object identity with GtsClient.applied. In the sell
    * view the entry whose id is a pick becomes the selection; if several are, the last one wins. A
    * selection missing from the new entries is cleared.
    */
   private void sync() {
      Menu m = GtsClient.menu;
      if (m != null && GtsClient.applied != m) {
         GtsClient.applied = m;
         view = m.view();
         page = m.page();
         box = m.box();
         if (m.view() == GtsProtocol.VIEW_SELL) {
            for (Entry e : m.entries()) {
               if (isPick(e)) selected = e.id();
            }
         }
         if (selectedEntry() == null) selected = "";
      }
   }

   /**
    * Returns an empty list while the stored menu belongs to another view, so a tab switch shows
    * nothing rather than the old view's rows until the reply arrives.
    */
   private List<Entry> entries() {
      Menu m = GtsClient.menu;
      return m != null && m.view() == view ? m.entries() : List.of();
   }

   private Entry selectedEntry() {
      for (Entry e : entries()) {
         if (e.id().equals(selected)) return e;
      }
      return null;
   }

   /**
    * Entries with these id prefixes are excluded from the grid and get the sell panel in detail
    * instead of the buy panel.
    */
   private static boolean isPick(Entry e) {
      return e != null && (e.id().startsWith("p:") || e.id().startsWith("b:"));
   }

   /**
    * Applies the shiny filter and sort on the client. Both act only on the entries of the current
    * server page, not on the whole market.
    */
   private List<Entry> listings() {
      List<Entry> out = new ArrayList<>();
      for (Entry e : entries()) {
         if (isPick(e)) continue;
         if (shinyOnly && !e.shiny()) continue;
         out.add(e);
      }

      Comparator<Entry> c;
      switch (sort) {
         case 1:
            c = Comparator.<Entry>comparingLong(Entry::price);
            break;
         case 2:
            c = Comparator.<Entry>comparingLong(Entry::price).reversed();
            break;
         case 3:
            c = Comparator.<Entry>comparingInt(Entry::level).reversed();
            break;
         default:
            c = Comparator.comparingLong(Entry::expiresAt);
      }

      out.sort(c);
      return out;
   }

   /**
    * True while the player has fewer sales than the server's limit; it decides both the sell card
    * and the page size sent by act.
    */
   private boolean canAdd() {
      Menu m = GtsClient.menu;
      return m != null && m.mySales() < m.maxListings();
   }

   /**
    * Groups digits with spaces and adds the server's currency symbol before or after the number.
    * For example 1234567 with symbol "$" placed before becomes "$1 234 567".
    */
   private String money(long n) {
      Menu m = GtsClient.menu;
      String num = String.format(Locale.ROOT, "%,d", n).replace(',', ' ');
      if (m != null && !m.symbol().isEmpty()) {
         return m.symbolAfter() ? num + " " + m.symbol() : m.symbol() + num;
      } else {
         return num;
      }
   }

   /**
    * Parses the balance text the server sends, or returns -1 when it is missing or unreadable;
    * buyBottom then leaves out the "After:" figure.
    */
   private static long balance() {
      Menu m = GtsClient.menu;
      if (m != null && m.balance() != null) {
         // Keeps only the digits. For example "1,234.56 $" gives 123456, and because it ends in a
         // separator plus two digits it is divided by 100 to 1234; "1,234" gives 1234 unchanged.
         // Too many digits for a long fall into the catch below.
         String digits = m.balance().replaceAll("[^0-9]", "");

         try {
            // cents to whole units when the server sent a decimal
            return digits.isEmpty() ? -1L : Long.parseLong(digits) / (m.balance().matches(".*[.,]\\d\\d\\D*$") ? 100L : 1L);
         } catch (NumberFormatException ex) {
            return -1L;
         }
      } else {
         return -1L;
      }
   }

   /**
    * Formats the time until expiry with its two largest units. For example 90061 seconds left
    * gives "1d 1h", 3720 seconds gives "1h 2m", and an expiry in the past gives "0s".
    */
   static String timeLeft(long expiresAt) {
      long s = Math.max(0L, (expiresAt - System.currentTimeMillis()) / 1000L);
      long d = s / 86400L;
      long h = s % 86400L / 3600L;
      long m = s % 3600L / 60L;
      if (d > 0L) {
         return d + "d " + h + "h";
      } else if (h > 0L) {
         return h + "h " + m + "m";
      } else {
         return m > 0L ? m + "m" : s + "s";
      }
   }

   /**
    * The price field only accepts digits and is capped at 12 characters, so the parse normally
    * succeeds; an empty field counts as 0, which sellBottom treats as no price.
    */
   private long typedPrice() {
      try {
         return this.price.isEmpty() ? 0L : Long.parseLong(this.price);
      } catch (NumberFormatException ex) {
         return 0L;
      }
   }

   /**
    * Uses the entry's display name if it has one. Otherwise it takes the species id from
    * GtsModels.parts, drops the namespace and capitalizes it, so "ns:name" becomes "Name"; an
    * empty id gives "?".
    */
   private static String speciesName(Entry e) {
      String n = e.name() == null ? "" : e.name().getString();
      if (!n.isEmpty()) {
         return n;
      } else {
         String id = GtsModels.parts(e)[0];
         String s = id.substring(id.indexOf(':') + 1);
         return s.isEmpty() ? "?" : Character.toUpperCase(s.charAt(0)) + s.substring(1);
      }
   }

   /**
    * Finds the first info line whose text starts with the prefix and returns the rest, trimmed;
    * null when no line matches.
    */
   private static String info(Entry e, String prefix) {
      Iterator<class_2561> it = e.info().iterator();

      while (it.hasNext()) {
         class_2561 c = it.next();
         String s = c.getString();
         if (s.startsWith(prefix)) {
            return s.substring(prefix.length()).trim();
         }
      }

      return null;
   }

   /**
    * Same search as info but returns the component itself, so its translation key can be read.
    */
   private static class_2561 infoText(Entry e, String prefix) {
      Iterator<class_2561> it = e.info().iterator();

      class_2561 c;
      do {
         if (!it.hasNext()) {
            return null;
         }

         c = it.next();
      } while (!c.getString().startsWith(prefix));

      return c;
   }

   /**
    * Reads six slash-separated numbers from the first whitespace-separated token. For example
    * "31/31/20/0/15/31 total" gives six ints; any other count or a non-number gives null.
    */
   private static int[] stats(String text) {
      if (text == null) {
         return null;
      } else {
         String[] parts = text.trim().split("\\s+")[0].split("/");
         if (parts.length != 6) {
            return null;
         } else {
            int[] out = new int[6];

            try {
               for (int i = 0; i < 6; i++) {
                  out[i] = Integer.parseInt(parts[i]);
               }

               return out;
            } catch (NumberFormatException ex) {
               return null;
            }
         }
      }
   }

   /**
    * Searches the component tree depth-first for the first translatable content and returns its
    * key. A node's own content is checked before its children, and the search stops below depth 6.
    */
   private static String key(class_2561 c, int depth) {
      if (c != null && depth <= 6) {
         class_2588 tr = c.method_10851() instanceof class_2588 t ? t : null;
         if (tr != null) {
            return tr.method_11022();
         } else {
            Iterator<class_2561> it = c.method_10855().iterator();

            String found;
            do {
               if (!it.hasNext()) {
                  return null;
               }

               class_2561 sub = it.next();
               found = key(sub, depth + 1);
            } while (found == null);

            return found;
         }
      } else {
         return null;
      }
   }

   /**
    * Turns a translation key of the form "item.ns.path" from the Ball line into the item
    * registered as ns:path. A key with no namespace separator, or a lookup that throws, gives an
    * empty stack, which detail then skips. A missing key falls back to the default cobblemon
    * poke_ball.
    */
   private static class_1799 ball(Entry e) {
      String id = key(infoText(e, "Ball: "), 0);
      if (id != null && id.startsWith("item.")) {
         String path = id.substring(5);
         int i = path.indexOf('.');
         if (i <= 0) {
            return class_1799.field_8037;
         } else {
            try {
               class_1792 item = class_7923.field_41178
                  .method_10223(class_2960.method_60655(path.substring(0, i), path.substring(i + 1)));
               return new class_1799(item);
            } catch (Throwable ex) {
               return class_1799.field_8037;
            }
         }
      } else {
         return new class_1799(
            class_7923.field_41178
               .method_10223(class_2960.method_60655("cobblemon", "poke_ball"))
         );
      }
   }

   /**
    * Takes the last dot-separated part of the Nature line's translation key, lowercased, and looks
    * it up in NATURE. For example a key ending ".adamant" gives {1, 3}, and unknown natures give
    * null.
    */
   private static int[] nature(Entry e) {
      class_2561 c = infoText(e, "Nature: ");
      String k = key(c, 0);
      if (k == null) {
         return null;
      } else {
         String id = k.substring(k.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
         return NATURE.get(id);
      }
   }

   /**
    * Falls back to TYPE[0]'s color when there is no type or the index is outside the table.
    */
   private static int typeColor(Entry e) {
      int[] ts = GtsModels.types(e);
      return ts.length <= 0 || ts[0] < 0 || ts[0] >= TYPE.length ? -5724294 : TYPE[ts[0]];
   }

   /**
    * The seen file lives in a config folder under the client's directory.
    */
   private static Path seenFile() {
      return class_310.method_1551().field_1697.toPath().resolve("config").resolve("reignclient-gts-seen.json");
   }

   /**
    * Runs at most once per session, because the set is static. A missing file only marks the first
    * visit. Any read or parse error is swallowed, leaving whatever ids were read before it.
    */
   private static void loadSeen() {
      if (seen == null) {
         seen = new HashSet<>();

         try {
            Path f = seenFile();
            if (!Files.exists(f)) {
               firstVisit = true;
            } else {
               JsonArray a = new Gson().fromJson(Files.readString(f), JsonArray.class);
               Iterator<JsonElement> it = a.iterator();

               while (it.hasNext()) {
                  JsonElement x = it.next();
                  seen.add(x.getAsString());
               }
            }
         } catch (Throwable ex) {
         }
      }
   }

   /**
    * Writes at most 3001 ids, since the counter is tested before it is incremented. Which ids are
    * kept follows the HashSet's iteration order, not their age.
    */
   private static void saveSeen() {
      if (seen != null) {
         try {
            JsonArray a = new JsonArray();
            int n = 0;
            Iterator<String> it = seen.iterator();

            while (it.hasNext()) {
               String s = it.next();
               if (n++ > 3000) {
                  break;
               }

               a.add(s);
            }

            Files.createDirectories(seenFile().getParent());
            Files.writeString(seenFile(), a.toString());
         } catch (Throwable ex) {
         }
      }
   }

   /**
    * A listing counts as new only after the first visit, when it is not the player's own and its
    * id has never been seen.
    */
   private boolean isNew(Entry e) {
      return firstVisit || seen == null ? false : !e.mine() && !seen.contains(e.id());
   }

   /**
    * Per frame, this may send a request (a search edit idle for 300 ms resets to page 0, otherwise
    * a refresh every 15 s). It then maps the mouse into phone space and draws all sections between
    * Mk.begin and Mk.end. The finally block makes sure end runs even if a section throws.
    */
   @Override
   public void method_25394(class_332 gfx, int mx, int my, float dt) {
      this.delta = dt;
      if (this.field_22787 != null) {
         this.sync();
         long now = System.currentTimeMillis();
         if (!this.search.equals(this.sentQuery) && now - this.queryChanged > 300L) {
            this.page = 0;
            this.act(GtsProtocol.SHOW, "", 0L);
         } else if (now - this.lastRefresh > 15000L) {
            this.act(GtsProtocol.SHOW, "", 0L);
         }

         this.phone = Mk.horizontal(this.field_22789, this.field_22790);
         Phone ph = this.phone;
         float x = ph.mx(mx);
         float y = ph.my(my);
         this.hits.clear();
         this.tip = null;
         Mk.begin(gfx, ph);

         try {
            Mk.paper(gfx, ph.w(), ph.h(), -725028);
            Mk.status(gfx, ph.w(), false);
            this.header(gfx, x, y);
            if (this.history) {
               this.historyList(gfx, x, y);
            } else {
               this.left(gfx, x, y);
            }

            this.detail(gfx, x, y);
            this.ticker(gfx);
            this.message(gfx);
            if (this.tip != null) {
               this.tooltip(gfx, this.tip, this.tipX, this.tipY);
            }
         } finally {
            Mk.end(gfx);
         }

         Mk.frame(gfx, ph, mx, my);
         // On the first visit everything currently shown is marked seen, so those listings will
         // not count as new later.
         if (firstVisit) {
            for (Entry e : this.entries()) {
               seen.add(e.id());
            }
         }
      }
   }

   /**
    * Draws the GTS logo, the three tabs, the search box and, when there are returns waiting, a
    * Claim button to the left of the search box.
    */
   private void header(class_332 g, float mx, float my) {
      Menu m = GtsClient.menu;
      float gtsW = 33.0F + Mk.spacedW(g, "GTS", 15.0F, 3, 2.0F) - 2.0F + 12.0F;
      Mk.pill(g, 26.0F, 39.0F, gtsW, 28.0F, -13943465);
      Mk.ball(g, 38.0F, 45.5F, 15.0F, -1);
      Mk.spaced(g, "GTS", 59.0F, 53.0F, 15.0F, 3, -1, 2.0F);
      Mk.clip(g, 26.0F, 39.0F, gtsW, 28.0F);
      Mk.shine(g, 26.0F, 39.0F, gtsW, 28.0F, 5.0F, 0.0F);
      Mk.unclip(g);
      float x = 26.0F + gtsW + 8.0F;
      String[] tabs = new String[]{"Market", "My sales", "History"};

      for (int i = 0; i < 3; i++) {
         // The My sales tab is lit for any view other than the market, so the sell view also shows
         // under it.
         boolean on = i == 2 ? this.history : !this.history && (i == 0 ? this.view == GtsProtocol.VIEW_MARKET : this.view != GtsProtocol.VIEW_MARKET);
         float w = Mk.pillW(g, tabs[i], 28.0F, 14.0F, 14.0F, 1);
         boolean hot = Mk.in(mx, my, x, 39.0F, w, 28.0F);
         Mk.button(g, tabs[i], x, 39.0F, 28.0F, 14.0F, 14.0F, on ? 0 : 1, hot && !on);
         int tabIndex = i;
         // The History tab only flips a flag and sends no request; the other two clear that flag
         // and load page 0 of their view.
         this.hits.add(x, 39.0F, w, 28.0F, () -> {
            if (tabIndex == 2) {
               this.history = true;
            } else {
               this.history = false;
               this.show(tabIndex == 0 ? GtsProtocol.VIEW_MARKET : GtsProtocol.VIEW_MINE, 0);
            }
         });
         if (i == 1 && m != null && m.mySales() > 0) {
            Mk.badge(g, x + w - 3.0F, 42.0F, m.mySales());
         }

         x += w + 8.0F;
      }

      float sx = 564.0F;
      boolean sf = this.focus == 1;
      Mk.box(g, sx, 39.0F, 190.0F, 28.0F, 14.0F, 2.0F, sf ? -13943465 : -2305358, -1);
      Mk.icon(g, "search", sx + 10.0F, 46.0F, 14.0F, -9541805);
      if (!this.search.isEmpty() || sf) {
         String shown = this.search;

         // Drops characters from the front until the text fits in 150 pixels, so the end being
         // typed stays visible.
         while (shown.length() > 0 && Mk.width(g, shown, 13.0F, 0) > 150.0F) {
            shown = shown.substring(1);
         }

         float tw = Mk.textMid(g, shown, sx + 30.0F, 53.0F, 13.0F, 0, -13943465);
         // The caret blinks by showing during even half-second intervals of the clock.
         if (sf && System.currentTimeMillis() / 500L % 2L == 0L) {
            Mk.rect(g, sx + 31.0F + tw, 46.0F, 1.5F, 14.0F, -13943465);
         }
      } else {
         Mk.textMid(g, "Search...", sx + 30.0F, 53.0F, 13.0F, 0, -6646908);
      }

      this.hits.add(sx, 39.0F, 190.0F, 28.0F, () -> this.focus = 1);
      if (m != null && m.returns() > 0) {
         String lab = "Claim (" + m.returns() + ")";
         float w = 33.0F + Mk.width(g, lab, 14.0F, 1) + 14.0F;
         float bx = sx - 8.0F - w;
         boolean hot = Mk.in(mx, my, bx, 39.0F, w, 28.0F);
         Mk.pill(g, bx, 39.0F, w, 28.0F, hot ? -13269185 : -12674228);
         Mk.icon(g, "gift", bx + 14.0F, 46.5F, 13.0F, -1);
         Mk.textMid(g, lab, bx + 33.0F, 53.0F, 14.0F, 1, -1);
         Mk.clip(g, bx, 39.0F, w, 28.0F);
         Mk.shine(g, bx, 39.0F, w, 28.0F, 3.0F, 0.2F);
         Mk.unclip(g);
         this.hits.add(bx, 39.0F, w, 28.0F, () -> this.act(GtsProtocol.CLAIM, "", 0L));
      }
   }

   /**
    * Draws the count line, the shiny and sort toggles, the 3x3 card grid and the pager. Any click
    * handler here only changes local state or calls show.
    */
   private void left(class_332 g, float mx, float my) {
      Menu m = GtsClient.menu;
      boolean market = this.view == GtsProtocol.VIEW_MARKET;
      if (m == null) {
         Mk.textMid(g, "Loading...", 26.0F, 87.0F, 12.0F, 0, -9541805);
      } else if (market) {
         Mk.textMid(g, m.total() + " Pokémon for sale", 26.0F, 87.0F, 12.0F, 0, -9541805);
      } else {
         Mk.textMid(g, m.mySales() + " / " + m.maxListings() + " sales", 26.0F, 87.0F, 12.0F, 0, -9541805);
      }

      // The shiny pill is right-aligned to x 418, and the sort pill is placed 6 pixels left of it,
      // so both move with their label widths.
      float sx = 418.0F;
      String sl = "Shiny";
      float sw = 28.8F + Mk.width(g, sl, 12.0F, 1) + 10.0F;
      float shx = sx - sw;
      boolean sh = Mk.in(mx, my, shx, 76.0F, sw, 22.0F);
      if (this.shinyOnly) {
         Mk.pill(g, shx, 76.0F, sw, 22.0F, -13943465);
      } else {
         Mk.box(g, shx, 76.0F, sw, 22.0F, 11.0F, 2.0F, -2305358, sh ? -1818 : -1);
      }

      Mk.tex(g, SHINY, shx + 10.0F, 80.6F, 12.8F, 12.8F, 0, 0, 16, 16, 16, 16);
      Mk.textMid(g, sl, shx + 10.0F + 12.8F + 6.0F, 87.0F, 12.0F, 1, this.shinyOnly ? -1 : -13943465);
      this.hits.add(shx, 76.0F, sw, 22.0F, () -> this.shinyOnly = !this.shinyOnly);
      float w2 = shx - 6.0F;
      String sortLabel = SORTS[this.sort];
      float sw2 = 10.0F + Mk.width(g, sortLabel, 12.0F, 1) + 6.0F + 11.0F + 10.0F;
      float sx2 = w2 - sw2;
      boolean hc = Mk.in(mx, my, sx2, 76.0F, sw2, 22.0F);
      Mk.box(g, sx2, 76.0F, sw2, 22.0F, 11.0F, 2.0F, -2305358, hc ? -1818 : -1);
      float tw = Mk.textMid(g, sortLabel, sx2 + 10.0F, 87.0F, 12.0F, 1, -13943465);
      Mk.icon(g, "down", sx2 + 10.0F + tw + 6.0F, 81.5F, 11.0F, -13943465);
      this.hits.add(sx2, 76.0F, sw2, 22.0F, () -> this.sort = (this.sort + 1) % SORTS.length);
      List<Entry> list = this.listings();
      // When nothing is selected, the first visible listing becomes the selection, so the detail
      // panel shows something by default.
      if (this.selected.isEmpty() && !list.isEmpty()) {
         this.selected = list.get(0).id();
      }

      float cw = 125.3F;
      float ch = 84.0F;
      int col = 0;
      int row = 0;
      // In the market, while the player may add a sale, the sell card takes the first cell. This
      // matches the page size of 8 that act asks for in that case.
      if (market && m != null && m.view() == this.view && this.canAdd()) {
         this.addCard(g, 26.0F + col * (cw + 8.0F), 106.0F + row * (ch + 8.0F), cw, ch, mx, my);
         col++;
      }

      for (Entry e : list) {
         // Stops after three rows; with the sell card that is 8 listings, otherwise 9.
         if (row >= 3) {
            break;
         }

         this.card(g, e, 26.0F + col * (cw + 8.0F), 106.0F + row * (ch + 8.0F), cw, ch, mx, my);
         if (++col >= 3) {
            col = 0;
            row++;
         }
      }

      // The empty message only shows when no cell was drawn at all, including the sell card.
      if (m != null && m.view() == this.view && list.isEmpty() && row == 0 && col == 0) {
         String msg = this.search.isBlank() ? (this.shinyOnly ? "No shiny Pokémon on this page." : "No Pokémon for sale.") : "Nothing matches.";
         Mk.textC(g, msg, 222.0F, 220.0F, 15.0F, 2, -9541805);
      }

      // Page data is only trusted when the menu is for this view; otherwise the pager shows "Page
      // 1 / 1" with both arrows disabled.
      int pages = m != null && m.view() == this.view ? Math.max(1, m.pages()) : 1;
      int at = m != null && m.view() == this.view ? m.page() : 0;
      String pg = "Page " + (at + 1) + " / " + pages;
      float pw = Mk.width(g, pg, 13.0F, 0);
      float prev = 222.0F - pw / 2.0F - 12.0F - 26.0F;
      boolean hasPrev = at > 0;
      boolean hasNext = at < pages - 1;
      boolean hp = Mk.in(mx, my, prev, 382.0F, 26.0F, 22.0F);
      boolean hn = Mk.in(mx, my, 222.0F + pw / 2.0F + 12.0F, 382.0F, 26.0F, 22.0F);
      Mk.pill(g, prev, 382.0F, 26.0F, 22.0F, hasPrev ? (hp ? -13943465 : -13943465) : -1317942);
      Mk.icon(g, "left", prev + 7.0F, 387.0F, 12.0F, hasPrev ? -1 : -13943465);
      Mk.textC(g, pg, 222.0F, 393.0F, 13.0F, 0, -13943465);
      float next = 222.0F + pw / 2.0F + 12.0F;
      Mk.pill(g, next, 382.0F, 26.0F, 22.0F, hasNext ? (hn ? -12889224 : -13943465) : -1317942);
      Mk.icon(g, "right", next + 7.0F, 387.0F, 12.0F, hasNext ? -1 : -13943465);
      if (hasPrev) {
         this.hits.add(prev, 382.0F, 26.0F, 22.0F, () -> this.show(this.view, at - 1));
      }

      if (hasNext) {
         this.hits.add(next, 382.0F, 26.0F, 22.0F, () -> this.show(this.view, at + 1));
      }
   }

   /**
    * Draws the dashed "Sell a Pokémon" card. A click checks canAdd again, starts GtsPick and asks
    * the server to open the PC.
    */
   private void addCard(class_332 g, float x, float y, float w, float h, float mx, float my) {
      boolean hot = Mk.in(mx, my, x, y, w, h);
      Mk.rr(g, x, y, w, h, 10.0F, hot ? -1818 : 1727789294);
      Mk.dashes(g, x + 6.0F, y, w - 12.0F, 4.0F, 4.0F, 2.0F, -6050629);
      Mk.dashes(g, x + 6.0F, y + h - 2.0F, w - 12.0F, 4.0F, 4.0F, 2.0F, -6050629);
      ArrayList<Float> segments = new ArrayList<>();

      // Builds the side dashes as a flat x, y, w, h array for Mk.rects. Each 8-pixel step adds a
      // 2x4 dash on the left edge and one on the right edge.
      for (float yy = y + 6.0F; yy < y + h - 6.0F; yy += 8.0F) {
         segments.add(x);
         segments.add(yy);
         segments.add(2.0F);
         segments.add(4.0F);
         segments.add(x + w - 2.0F);
         segments.add(yy);
         segments.add(2.0F);
         segments.add(4.0F);
      }

      float[] a = new float[segments.size()];

      for (int i = 0; i < a.length; i++) {
         a[i] = segments.get(i);
      }

      Mk.rects(g, a, -6050629);
      Mk.disc(g, x + w / 2.0F, y + 30.0F, 14.0F, hot ? -12674228 : -13943465);
      Mk.icon(g, "plus", x + w / 2.0F - 8.0F, y + 22.0F, 16.0F, -1);
      Mk.textC(g, "Sell a Pokémon", x + w / 2.0F, y + 62.0F, 13.0F, 2, -13943465);
      this.hits.add(x, y, w, h, () -> {
         if (this.canAdd()) {
            GtsPick.start();
            this.act(GtsProtocol.OPEN_PC, "", 0L);
         }
      });
   }

   /**
    * Draws one listing card: a model orb, name, level, price and time left. Under an hour left,
    * the time pulses in an alert color. Clicking selects the card and marks it seen, which removes
    * its NEW badge.
    */
   private void card(class_332 g, Entry e, float x, float y, float w, float h, float mx, float my) {
      boolean on = e.id().equals(this.selected);
      boolean hot = Mk.in(mx, my, x, y, w, h);
      if (on) {
         Mk.rr(g, x - 1.0F, y + 2.0F, w + 2.0F, h + 4.0F, 12.0F, 371932503);
         Mk.box(g, x, y, w, h, 10.0F, 3.0F, -13943465, hot ? -523 : -263954);
      } else {
         Mk.box(g, x, y, w, h, 10.0F, 2.0F, hot ? -6050629 : -2305358, hot ? -523 : -263954);
      }

      float ox = x + 8.0F;
      float oy = y + h / 2.0F - 18.0F;
      this.orb(g, e, "card:" + e.id(), ox, oy, 36.0F);
      float tx = ox + 36.0F + 8.0F;
      float tw = w - 8.0F - 36.0F - 8.0F - 8.0F;
      float ty = y + 8.0F + 1.5999985F;
      Mk.text(g, Mk.fit(g, speciesName(e), 14.0F, 2, tw - 12.0F), tx, ty, 14.0F, 2, -13943465);
      Mk.text(g, "Lv. " + e.level(), tx, ty + 18.8F, 11.0F, 0, -9541805);
      Mk.text(g, Mk.fit(g, this.money(e.price()), 13.0F, 2, tw), tx, ty + 34.0F, 13.0F, 2, PRICE);
      boolean ending = e.expiresAt() - System.currentTimeMillis() < 3600000L;
      int tc = ending ? Mk.alpha(-3652546, 1.0F - 0.75F * Mk.wave(1.6F, 0.0F)) : -9541805;
      Mk.icon(g, "clock", tx, ty + 51.6F + 1.1F, 11.0F, tc);
      Mk.text(g, timeLeft(e.expiresAt()), tx + 14.0F, ty + 51.6F, 11.0F, 0, tc);
      if (this.isNew(e)) {
         float ny = y + 8.0F;
         float lw = 6.0F + Mk.width(g, "NEW", 10.0F, 2) + 6.0F;
         float nx = x + w + 2.0F - lw;
         Mk.rr(g, nx, ny, lw, 16.0F, 8.0F, -12674228);
         Mk.rect(g, x + w - 6.0F, ny, 8.0F, 16.0F, -12674228);
         Mk.textC(g, "NEW", nx + lw / 2.0F + 2.0F, ny + 8.0F, 10.0F, 2, -1);
      }

      this.hits.add(x, y, w, h, () -> {
         this.selected = e.id();
         if (seen != null) {
            seen.add(e.id());
         }
      });
   }

   /**
    * Draws the entry's model slightly larger than its box, under the given key. When
    * GtsModels.draw returns false, it draws the species' first letter instead. The shiny sparkle
    * is lifted to z 500 so it lands in front of the model.
    */
   private void orb(class_332 g, Entry e, String key, float x, float y, float d) {
      float h = d / 2.0F;
      float cx = x + h;
      float cy = y + h;
      g.method_51448().method_22903();
      if (!GtsModels.draw(g, key, e, x - 2.0F, y - 2.0F, d + 4.0F, d + 4.0F, this.delta)) {
         Mk.textC(g, speciesName(e).substring(0, 1), cx, cy, d * 0.44F, 2, -6050629);
      }

      g.method_51448().method_22909();
      if (e.shiny()) {
         g.method_51448().method_22903();
         g.method_51448().method_46416(0.0F, 0.0F, 500.0F);
         Mk.sparkle(g, x + d - 10.0F, y - 6.0F, 12.0F, (x + y) * 0.01F, -2359);
         g.method_51448().method_22909();
      }
   }

   /**
    * Draws the male or female icon for "M" and "F"; any other value draws nothing.
    */
   private void gender(class_332 g, Entry e, float x, float y, float s) {
      String gender = GtsModels.gender(e);
      if ("M".equals(gender)) {
         Mk.tex(g, MALE, x, y, 9.0F * s, 12.0F * s, 0, 0, 6, 8, 6, 8);
      } else if ("F".equals(gender)) {
         Mk.tex(g, FEMALE, x, y, 9.0F * s, 12.0F * s, 0, 0, 6, 8, 6, 8);
      }
   }

   /**
    * Right-hand panel. Without a selection, or in history, it shows a hint. Otherwise it shows
    * ball, name, gender, level and type icons, a bobbing model, the IV hexagon, detail rows, and
    * the sell or buy controls depending on isPick.
    */
   private void detail(class_332 g, float mx, float my) {
      Mk.card(g, 430.0F, 76.0F, 324.0F, 328.0F);
      Entry e = this.history ? null : this.selectedEntry();
      float x = 442.0F;
      float w = 300.0F;
      if (e == null) {
         Mk.ball(g, 572.0F, 180.0F, 40.0F, -2305358);
         String msg = this.history ? "Recent activity on the GTS" : (this.view != GtsProtocol.VIEW_MARKET ? "Pick a sale to see it, or sell a new Pokémon." : "Select a Pokémon.");
         Mk.textC(g, msg, 592.0F, 240.0F, 13.0F, 0, -9541805);
      } else {
         class_1799 ball = ball(e);
         float nx = x;
         if (!ball.method_7960()) {
            g.method_51448().method_22903();
            g.method_51448().method_46416(x, 89.0F, 0.0F);
            g.method_51448().method_22905(1.0F, 1.0F, 1.0F);
            g.method_51427(ball, 0, 0);
            g.method_51448().method_22909();
            nx += 22.0F;
         }

         int[] types = GtsModels.types(e);
         // Width of the type icons: 18 each plus 3 between, so two types take 39 pixels. That
         // width and 70 more are taken from the name's room.
         float total = types.length * 18 + Math.max(0, types.length - 1) * 3;
         float namew = w - (nx - x) - total - 70.0F;
         float tw = Mk.textMid(g, Mk.fit(g, speciesName(e), 18.0F, 2, namew), nx, 97.0F, 18.0F, 2, -13943465);
         this.gender(g, e, nx + tw + 6.0F, 91.0F, 1.0F);
         // Leaves 15 pixels for the gender icon unless the gender is "N".
         float lx = nx + tw + 6.0F + ("N".equals(GtsModels.gender(e)) ? 0 : 15);
         Mk.textMid(g, "Lv. " + e.level(), lx, 97.5F, 13.0F, 0, -9541805);
         float tx = x + w - total;

         for (int t : types) {
            // Each type is a 36-pixel cell of the 648-by-36 sheet, picked by t * 36 and drawn at
            // 18 pixels.
            Mk.tex(g, TYPES, tx, 88.0F, 18.0F, 18.0F, t * 36, 0, 36, 36, 648, 36);
            tx += 21.0F;
         }

         float px = x;
         float sp = 120.0F;
         float ph = 124.0F;
         Mk.rr(g, x, 114.0F, sp, ph, 10.0F, -1580074);
         Mk.ellipse(g, px + 18.0F + 42.0F, 216.0F, 42.0F, 10.0F, -2896717);
         float bob = -7.0F * Mk.wave(3.2F, 0.0F);
         Mk.clip(g, px, 114.0F, sp, ph);
         // When no model is drawn in the panel, a smaller orb with its own key is tried instead.
         if (!GtsModels.draw(g, "panel:" + e.id(), e, px + 15.0F, 128.0F + bob, 90.0F, 90.0F, this.delta)) {
            this.orb(g, e, "panelorb:" + e.id(), px + 25.0F, 132.0F + bob, 70.0F);
         }

         Mk.unclip(g);
         if (e.shiny()) {
            g.method_51448().method_22903();
            g.method_51448().method_46416(0.0F, 0.0F, 500.0F);
            Mk.sparkle(g, px + sp - 30.0F, 128.0F, 12.0F, 0.5F, -2359);
            Mk.sparkle(g, px + 14.0F, 174.0F, 9.0F, 1.6F, -2359);
            g.method_51448().method_22909();
         }

         this.hexagon(g, e, 570.0F, 114.0F);
         float hy = 244.0F;
         String nat = info(e, "Nature: ");
         int[] na = nature(e);
         if (nat != null && na != null) {
            nat = nat + " (+" + STAT[na[0]] + ")";
         }

         this.kv(g, "Nature", nat == null ? "-" : nat, hy, mx, my);
         hy += 27.0F;
         String ab = info(e, "Ability: ");
         this.kv(g, "Ability", ab == null ? "-" : ab, hy, mx, my);
         hy += 27.0F;
         if (isPick(e)) {
            String ot = info(e, "OT: ");
            this.kv(g, "Trainer", ot == null ? "You" : ot, hy, mx, my);
         } else {
            this.sellerRow(g, e, hy);
         }

         hy += 27.0F;
         String moves = info(e, "Moves: ");
         if (moves != null) {
            this.kv(g, "Moves", moves, hy, mx, my);
         }

         if (isPick(e)) {
            this.sellBottom(g, e, mx, my);
         } else {
            this.buyBottom(g, e, mx, my);
         }
      }
   }

   /**
    * One label-value row. The value is right-aligned and cut to fit. When it was cut and the mouse
    * is over the row, the full value is queued as the frame's tooltip.
    */
   private void kv(class_332 g, String k, String v, float y, float mx, float my) {
      float x = 442.0F;
      float w = 300.0F;
      Mk.textMid(g, k, x, y + 10.0F, 13.0F, 0, -9541805);
      float vw = w - Mk.width(g, k, 13.0F, 0) - 12.0F;
      String shown = Mk.fit(g, v, 13.0F, 1, vw);
      Mk.textR(g, shown, x + w, y + 10.0F, 13.0F, 1, -13943465);
      Mk.dashes(g, x, y + 20.0F, w, 3.0F, 3.0F, 1.0F, -2305358);
      if (!shown.equals(v) && Mk.in(mx, my, x, y, w, 21.0F)) {
         this.tip = v;
         this.tipX = mx;
         this.tipY = my;
      }
   }

   /**
    * Shows the seller with a dot that is lit when the seller is the player or when a name in the
    * current connection's player list matches the seller, ignoring case.
    */
   private void sellerRow(class_332 g, Entry e, float y) {
      float x = 442.0F;
      float w = 300.0F;
      Mk.textMid(g, "Seller", x, y + 10.0F, 13.0F, 0, -9541805);
      float ex = Mk.textR(g, e.mine() ? "You" : e.seller(), x + w, y + 10.0F, 13.0F, 1, -13943465);
      boolean on = e.mine();
      if (!on && class_310.method_1551().method_1562() != null) {
         for (class_640 p : class_310.method_1551().method_1562().method_2880()) {
            if (p.method_2966().getName().equalsIgnoreCase(e.seller())) {
               on = true;
            }
         }
      }

      Mk.blinkDot(g, x + w - ex - 7.0F, y + 10.0F, 3.0F, on ? -12601008 : -6050629);
      Mk.dashes(g, x, y + 20.0F, w, 3.0F, 3.0F, 1.0F, -2305358);
   }

   /**
    * Price, a subline, and the Buy or Take back button. For your own listing the subline shows the
    * payout after tax: price 1000 with 5% tax gives 1000 * 95 / 100 = 950. Otherwise it shows the
    * balance after buying, floored at 0, if the balance is known.
    */
   private void buyBottom(class_332 g, Entry e, float mx, float my) {
      Menu m = GtsClient.menu;
      float x = 442.0F;
      Mk.text(g, this.money(e.price()), x, 359.0F, 17.0F, 2, PRICE);
      String sub;
      if (e.mine()) {
         int tax = m == null ? 0 : m.taxPercent();
         long take = e.price() * (100 - tax) / 100L;
         sub = "You get " + this.money(take) + " · ends in " + timeLeft(e.expiresAt());
      } else {
         long bal = balance();
         sub = (bal >= 0L ? "After: " + this.money(Math.max(0L, bal - e.price())) + " · " : "") + "ends in " + timeLeft(e.expiresAt());
      }

      sub = Mk.fit(g, sub, 11.0F, 0, 215.0F);
      Mk.text(g, sub, x, 380.4F, 11.0F, 0, -9541805);
      String lab = e.mine() ? "Take back" : "Buy";
      int kind = e.mine() ? 5 : 3;
      float w = Mk.pillW(g, lab, 32.0F, 22.0F, 15.0F, 1);
      float bx = 742.0F - w;
      boolean hot = Mk.in(mx, my, bx, 360.5F, w, 32.0F);
      Mk.pill(g, bx, 363.5F, w, 32.0F, e.mine() ? -4890097 : -3567078);
      Mk.button(g, lab, bx, 360.5F + (hot ? 1 : 0), 32.0F, 22.0F, 15.0F, kind, hot);
      // Sends action 2 with no price to take back your own listing, or action 1 with the listed
      // price to buy. In both cases the selection is cleared, so the detail panel empties until
      // the reply arrives.
      this.hits.add(bx, 360.5F, w, 35.0F, () -> {
         if (e.mine()) {
            this.act((byte)2, e.id(), 0L);
         } else {
            this.act((byte)1, e.id(), e.price());
         }

         this.selected = "";
      });
   }

   /**
    * Price field, a status line and the Sell button. The status line checks in order: not allowed,
    * sales limit reached, no price, then the payout after tax.
    */
   private void sellBottom(class_332 g, Entry e, float mx, float my) {
      Menu m = GtsClient.menu;
      float x = 442.0F;
      boolean f = this.focus == 2;
      Mk.box(g, x, 356.0F, 150.0F, 26.0F, 13.0F, 2.0F, f ? -13943465 : -2305358, -1);
      if (this.price.isEmpty() && !f) {
         Mk.textMid(g, "Price", x + 12.0F, 369.0F, 14.0F, 0, -6646908);
      } else {
         float tw = Mk.textMid(g, this.price, x + 12.0F, 369.0F, 14.0F, 2, PRICE);
         if (f && System.currentTimeMillis() / 500L % 2L == 0L) {
            Mk.rect(g, x + 13.0F + tw, 362.0F, 1.5F, 14.0F, -13943465);
         }
      }

      this.hits.add(x, 356.0F, 150.0F, 26.0F, () -> this.focus = 2);
      long p = this.typedPrice();
      int tax = m == null ? 0 : m.taxPercent();
      String sub;
      if (!e.allowed()) {
         sub = "This Pokémon cannot be sold.";
      } else if (!this.canAdd()) {
         sub = "Max sales reached.";
      } else if (p <= 0L) {
         sub = "Type a price.";
      } else {
         long take = p * (100 - tax) / 100L;
         sub = "You get " + this.money(take) + (tax > 0 ? " (tax " + tax + "%)" : "");
      }

      sub = Mk.fit(g, sub, 11.0F, 0, 215.0F);
      Mk.text(g, sub, x, 385.0F, 11.0F, 0, e.allowed() ? -9541805 : -3652546);
      // The button is only clickable when the entry is allowed, a positive price is typed and
      // there is room for another sale. Otherwise no click area is added.
      boolean ok = e.allowed() && p > 0L && this.canAdd();
      float w = Mk.pillW(g, "Sell", 32.0F, 22.0F, 15.0F, 1);
      float bx = 742.0F - w;
      boolean hot = ok && Mk.in(mx, my, bx, 360.5F, w, 32.0F);
      Mk.pill(g, bx, 363.5F, w, 32.0F, ok ? -13731270 : -7432541);
      Mk.button(g, "Sell", bx, 360.5F + (hot ? 1 : 0), 32.0F, 22.0F, 15.0F, ok ? 4 : 1, hot);
      if (ok) {
         // Sends action 3 with the typed price, then clears selection, price and focus.
         this.hits.add(bx, 360.5F, w, 35.0F, () -> {
            this.act((byte)3, e.id(), this.typedPrice());
            this.selected = "";
            this.price = "";
            this.focus = 0;
         });
      }
   }

   /**
    * Draws a radar of the six IVs. Each vertex sits at the IV's share of 31 along its spoke,
    * capped at 1, so 31 reaches the rim and 15 lands near the middle ring. Without IVs only the
    * grid and "-" labels are drawn.
    */
   private void hexagon(class_332 g, Entry e, float x, float y) {
      int[] ivs = stats(info(e, "IVs: "));
      int[] na = nature(e);
      float cx = x + 70.0F;
      float cy = y + 62.0F;
      float r = 42.0F;
      float[] lx = new float[6];
      float[] ly = new float[6];
      float[] mx = new float[6];
      float[] my = new float[6];
      float[] vx = new float[6];
      float[] vy = new float[6];

      for (int i = 0; i < 6; i++) {
         // Angles start at -90 degrees, so vertex 0 is at the top and the rest follow clockwise in
         // screen coordinates.
         double a = Math.toRadians(-90 + 60 * i);
         lx[i] = cx + (float)Math.cos(a) * r;
         ly[i] = cy + (float)Math.sin(a) * r;
         mx[i] = cx + (float)Math.cos(a) * r / 2.0F;
         my[i] = cy + (float)Math.sin(a) * r / 2.0F;
         float f = ivs == null ? 0.0F : Math.min(1.0F, (float)ivs[HEX[i]] / 31.0F);
         vx[i] = cx + (float)Math.cos(a) * r * f;
         vy[i] = cy + (float)Math.sin(a) * r * f;
      }

      Mk.poly(g, lx, ly, -1317942);
      Mk.outline(g, lx, ly, 1.5F, -2305358);
      Mk.outline(g, mx, my, 1.0F, -2305358);
      if (ivs != null) {
         // The fill pulses only when ArcSettings.anim() is on; otherwise it stays at full
         // strength.
         float p = ArcSettings.anim() ? 0.35F + 0.65F * Mk.wave(2.2F, 0.0F) : 1.0F;
         Mk.poly(g, vx, vy, Mk.alpha(3897540, 0.35F * p));
         Mk.outline(g, vx, vy, 2.0F, Mk.alpha(3897540, p));
      }

      for (int i = 0; i < 6; i++) {
         double a = Math.toRadians(-90 + 60 * i);
         float lxx = cx + (float)Math.cos(a) * (r + 13.0F);
         float lyy = cy + (float)Math.sin(a) * (r + 13.0F);
         int st = HEX[i];
         String lab = STAT[st] + " " + (ivs == null ? "-" : ivs[st]);
         // The stat at the nature's first index gets one highlight color, the stat at its second
         // index another, and both are drawn in the bolder style.
         int col = na != null && na[0] == st ? -4175286 : (na != null && na[1] == st ? -12615728 : -9541805);
         boolean helped = na != null && (na[0] == st || na[1] == st);
         Mk.textC(g, lab, lxx, lyy + 4.0F - 9.2F + 6.0F, 10.0F, helped ? 2 : 0, col);
      }
   }

   /**
    * Lists ArcClient news whose icon is "gts" or "shiny". Rows are 40 pixels high from y 112 and
    * stop before passing y 400, so at most 7 fit.
    */
   private void historyList(class_332 g, float mx, float my) {
      Mk.textMid(g, "Recent activity", 26.0F, 87.0F, 12.0F, 0, -9541805);
      Mk.card(g, 26.0F, 106.0F, 392.0F, 298.0F);
      List<ArcClient.News> mine = new ArrayList<>();
      Iterator<News> it = ArcClient.newsList().iterator();

      while (it.hasNext()) {
         News n = it.next();
         if ("gts".equals(n.icon()) || "shiny".equals(n.icon())) {
            mine.add(n);
         }
      }

      if (mine.isEmpty()) {
         Mk.textC(g, "No GTS activity yet.", 222.0F, 250.0F, 14.0F, 2, -9541805);
      } else {
         float y = 112.0F;

         for (News n : mine) {
            if (y + 40.0F > 400.0F) {
               break;
            }

            Mk.rr(g, 40.0F, y + 5.0F, 30.0F, 30.0F, 9.0F, "gts".equals(n.icon()) ? -12879676 : -1662436);
            if ("gts".equals(n.icon())) {
               Mk.icon(g, "swap", 46.0F, y + 11.0F, 18.0F, -1);
            } else {
               Mk.tex(g, SHINY, 47.0F, y + 12.0F, 16.0F, 16.0F, 0, 0, 16, 16, 16, 16);
            }

            Mk.text(g, Mk.fit(g, n.text(), 13.0F, 2, 320.0F), 80.0F, y + 4.5F, 13.0F, 2, -13943465);
            Mk.text(g, ArcFx.ago(ArcClient.now() - n.t()), 80.0F, y + 22.0F, 11.0F, 0, -9541805);
            y += 40.0F;
         }
      }
   }

   /**
    * Scrolling ticker of up to six news items. With no news it falls back to figures from the
    * menu. A "LIVE" label block is painted over its left end after the clip is undone.
    */
   private void ticker(class_332 g) {
      float y = 412.0F;
      Mk.rect(g, -2.0F, y, 784.0F, 30.0F, -2305358);
      Mk.rect(g, -2.0F, y + 2.0F, 784.0F, 28.0F, -1317942);
      List<String> texts = new ArrayList<>();
      List<String> icons = new ArrayList<>();

      for (News n : ArcClient.newsList()) {
         if (texts.size() >= 6) {
            break;
         }

         texts.add(n.text());
         icons.add(n.icon());
      }

      Menu m = GtsClient.menu;
      if (texts.isEmpty() && m != null) {
         texts.add(m.total() + " Pokémon for sale right now");
         if (m.taxPercent() > 0) {
            texts.add("Sales tax: " + m.taxPercent() + "%");
         }

         texts.add("Up to " + m.maxListings() + " sales at once");
      }

      float right = 780.0F;
      float left = 75.0F;
      float speed = 26.0F;
      Mk.clip(g, left, y + 2.0F, right - left, 26.0F);
      float total = 0.0F;
      float[] widths = new float[texts.size()];

      for (int i = 0; i < texts.size(); i++) {
         widths[i] = 44.0F + Mk.width(g, texts.get(i), 13.0F, 0) + 22.0F;
         total += widths[i];
      }

      if (total > 0.0F) {
         // The strip moves total/speed pixels per unit of ArcFx.clock() and wraps after total, so
         // one full loop takes 26 clock units whatever the text length.
         float off = left - ArcFx.clock() * total / speed % total;

         // Draws up to three copies of the strip back to back, so the loop has no gap at the right
         // edge.
         for (int c = 0; c < 3 && off < right; c++) {
            for (int ix = 0; ix < texts.size(); ix++) {
               if (off + widths[ix] > left && off < right) {
                  String ic = ix < icons.size() ? icons.get(ix) : "gts";
                  Mk.item(g, ArcFx.iconItem(ic), off + 22.0F, y + 5.0F, 16.0F);
                  Mk.textMid(g, texts.get(ix), off + 44.0F, y + 13.0F, 13.0F, 0, -13943465);
               }

               off += widths[ix];
            }
         }
      }

      Mk.unclip(g);
      Mk.rect(g, -2.0F, y + 2.0F, 77.0F, 28.0F, -13943465);
      Mk.blinkDot(g, 31.0F, 427.0F, 3.0F, -34194);
      Mk.textMid(g, "LIVE", 39.0F, 427.0F, 12.0F, 0, -1);
   }

   /**
    * Shows GtsClient.message as a toast for 5 seconds. It fades and slides in during the first 300
    * ms and out during the last 400 ms. For example at age 150 ms the alpha is 0.5 and it sits 30
    * pixels above its rest position.
    */
   private void message(class_332 g) {
      if (GtsClient.message != null && !GtsClient.message.isEmpty()) {
         long age = System.currentTimeMillis() - GtsClient.messageTime;
         if (age > 5000L) return;
         String text = TextFormat.parse(GtsClient.message, null).getString();
         float a = age < 300L ? (float)age / 300.0F : (age > 4600L ? (5000L - age) / 400.0F : 1.0F);
         float dy = (1.0F - a) * 60.0F;
         float ty = 70.0F - dy;
         float tw = Math.min(300.0F, Mk.width(g, text, 12.0F, 0));
         float w = 54.0F + Math.max(tw, Mk.width(g, "GTS", 14.0F, 1)) + 14.0F;
         float x = 592.0F - w / 2.0F;
         g.method_51448().method_22903();
         g.method_51448().method_46416(0.0F, 0.0F, 600.0F);
         Mk.rr(g, x + 1.0F, ty + 4.0F, w, 50.0F, 12.0F, 856955948);
         Mk.rr(g, x, ty, w, 50.0F, 12.0F, -13943465);
         // Messages that contain words such as "not", "fail" or "max" get the red cross icon; all
         // others get the check icon.
         boolean bad = text.toLowerCase(Locale.ROOT).matches(".*(not|can't|cannot|fail|error|enough|max).*");
         Mk.rr(g, x + 10.0F, ty + 8.0F, 34.0F, 34.0F, 10.0F, bad ? -3652546 : -12674228);
         Mk.icon(g, bad ? "x" : "check", x + 18.0F, ty + 16.0F, 18.0F, -1);
         Mk.text(g, "GTS", x + 54.0F, ty + 9.0F, 14.0F, 1, -1);
         Mk.text(g, Mk.fit(g, text, 12.0F, 0, 300.0F), x + 54.0F, ty + 27.0F, 12.0F, 0, -3550496);
         g.method_51448().method_22909();
      }
   }

   /**
    * Wraps text by words at 230 pixels, places the box right of and above the mouse, and keeps it
    * within x 770 and at or below y 30. It is drawn at z 700 so it sits over the toast.
    */
   private void tooltip(class_332 g, String text, float mx, float my) {
      g.method_51448().method_22903();
      g.method_51448().method_46416(0.0F, 0.0F, 700.0F);
      List<String> lines = new ArrayList<>();
      StringBuilder line = new StringBuilder();

      for (String word : text.split(" ")) {
         if (line.length() > 0 && Mk.width(g, line + " " + word, 12.0F, 0) > 230.0F) {
            lines.add(line.toString());
            line = new StringBuilder();
         }

         if (line.length() > 0) {
            line.append(' ');
         }

         line.append(word);
      }

      lines.add(line.toString());
      float w = 0.0F;

      for (String s : lines) {
         w = Math.max(w, Mk.width(g, s, 12.0F, 0));
      }

      w += 20.0F;
      float h = lines.size() * 15 + 10;
      float x = Math.min(mx + 10.0F, 770.0F - w);
      float y = Math.max(30.0F, my - h - 6.0F);
      Mk.rr(g, x, y, w, h, 8.0F, -13943465);

      for (int i = 0; i < lines.size(); i++) {
         Mk.text(g, lines.get(i), x + 10.0F, y + 5.0F + i * 15, 12.0F, 0, -1);
      }

      g.method_51448().method_22909();
   }

   @Override
   public boolean method_25402(double mx, double my, int button) {
      if (this.phone == null) {
         return false;
      } else if (button == 0 && this.phone.onOrb(mx, my)) {
         this.method_25419();
         return true;
      } else if (button != 0) {
         return false;
      } else {
         int prev = this.focus;
         this.focus = 0;
         if (this.hits.click(this.phone.mx(mx), this.phone.my(my))) {
            return true;
         } else {
            return prev != 0;
         }
      }
   }

   @Override
   public boolean method_25400(char c, int mods) {
      if (this.focus == 1) {
         if (c >= ' ' && this.search.length() < 32) {
            this.search = this.search + c;
            this.queryChanged = System.currentTimeMillis();
         }

         return true;
      } else if (this.focus == 2) {
         if (c >= '0' && c <= '9' && this.price.length() < 12) {
            this.price = this.price + c;
         }

         return true;
      } else {
         return false;
      }
   }

   @Override
   public boolean method_25404(int key, int scan, int mods) {
      // While a field has focus every key is consumed, so the default key handling is never
      // reached. Backspace deletes the last character. Escape and Enter drop focus.
      if (this.focus != 0) {
         if (key == GLFW.GLFW_KEY_BACKSPACE) {
            if (this.focus == 1 && !this.search.isEmpty()) {
               this.search = this.search.substring(0, this.search.length() - 1);
               this.queryChanged = System.currentTimeMillis();
            } else if (this.focus == 2 && !this.price.isEmpty()) {
               this.price = this.price.substring(0, this.price.length() - 1);
            }

            return true;
         } else {
            if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
               this.focus = 0;
            }

            return true;
         }
      } else {
         // Without focus, keys go to the default screen handling.
         return super.method_25404(key, scan, mods);
      }
   }

   @Override
   public boolean method_25401(double mx, double my, double hx, double vy) {
      Menu m = GtsClient.menu;
      if (m != null && !this.history) {
         if (this.phone != null && this.phone.mx(mx) < 420.0F) {
            int want = m.page() + (vy < 0.0 ? 1 : -1);
            if (want >= 0 && want < m.pages()) {
               this.show(this.view, want);
            }
         }

         return true;
      } else {
         return true;
      }
   }

   /**
    * Returns false, so the game keeps running while this screen is open.
    */
   public boolean method_25421() {
      return false;
   }

   private record Layout(
      PhoneLayout layout,
      float time,
      int vx,
      int vy,
      int vw,
      int vh,
      int bannerY,
      int bannerH,
      int tabY,
      int tabH,
      int gridX,
      int gridY,
      int gridW,
      int gridH,
      int tile,
      int gap,
      int cols,
      int rows,
      int barY,
      int pcTile,
      int pcGap,
      int panelX,
      int panelY,
      int panelW,
      int buttonY,
      int buttonH,
      int fieldY,
      int tileH
   ) {
   }
}
