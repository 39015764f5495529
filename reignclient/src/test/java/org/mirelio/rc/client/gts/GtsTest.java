/*
 * Scripts the GTS screen against canned Menu messages and checks the rendered frames and the
 * gts_action_v2 lines sent back. menu fixes balance, 5% tax, three listings, two pages and eleven
 * total, while view, mySales and the entries vary per test. entry builds one listing, and sent
 * gives the start of an action line so assertions can match on prefixes. One test seeds the
 * seen-listings file in the temp config directory and checks how it changes.
 */
package org.mirelio.rc.client.gts;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mirelio.rc.HostRun;

/** Browse, buy / take back / claim, the sell flow through Cobblemon's PC; the price, tax and Sell permission. */
class GtsTest {
    @TempDir Path dir;

    /**
     * mySales is set against maxListings 3: a menu with mySales 3 makes the sell card show "Max
     * sales reached.".
     */
    static String menu(int view, int mySales, String entries) {
        return ("recv org.mirelio.rc.net.GtsProtocol$Menu {'open':true,'balance':'12,500.00','symbol':'$','taxPercent':5,'maxListings':3,"
                + "'returns':2,'view':" + view + ",'pages':2,'total':11,'box':-1,'mySales':" + mySales + ",'entries':[" + entries + "],'message':''}")
                .replace('\'', '"');
    }

    /**
     * expiresAt is offset by the price so each listing differs. The species is the lowercased name
     * with a ";;M" suffix, and allowed decides whether selling is permitted.
     */
    static String entry(String id, String name, long price, boolean mine, boolean allowed) {
        return "{'id':'" + id + "','name':'" + name + "','species':'cobblemon:" + name.toLowerCase() + ";;M','level':25,'info':[],'seller':'Ash',"
                + "'price':" + price + ",'mine':" + mine + ",'expiresAt':" + (1900000000000L + price) + ",'allowed':" + allowed + "}";
    }

    /**
     * Ends right after the action number so callers can append as many of the following fields as
     * they want to match.
     */
    static String sent(String fields) {
        return "sent reignclient:gts_action_v2 {\"action\":" + fields;
    }

    static final String MARKET = menu(0, 1, entry("L1", "Pikachu", 4500, false, true) + "," + entry("L2", "Eevee", 5000, false, true));

    @Test
    void browseTabsSearchPagerWheelAndNewBadges() throws Exception {
        // The seen file lists only L1, so the first frame marks just L2 as NEW; after the visit
        // the file also holds L2.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/reignclient-gts-seen.json"), "[\"L1\"]");
        String out = HostRun.run(dir, "join", MARKET, "render", "click 307 152", "render", "click 263 116", "click 228 116",
                "click 420 116", "type pika", "render", "wait 400", "render", "press ENTER", "click 280 245", "scroll 250 180 -1", "close");
        assertTrue(out.contains("screen org.mirelio.rc.client.gts.GtsScreen"), out);
        List<String> frames = HostRun.frames(out);
        assertTrue(frames.get(0).contains("11 Pokémon for sale") && frames.get(0).contains("Sell a Pokémon"), frames.get(0));
        // Splitting on the NEW line giving exactly two parts means exactly one listing is marked.
        assertTrue(frames.get(0).split("\nNEW\n").length == 2 && !frames.get(1).contains("NEW"), frames.get(0));
        String show = sent("0,\"id\":\"\",\"price\":0,\"view\":");
        assertTrue(out.contains(show + "0,\"query\":\"\",\"page\":0,\"pageSize\":8,\"box\":-1}"), out);
        assertTrue(out.contains(show + "1,\"query\":\"\",\"page\":0,"), out);
        // The "pika" query shows up only after the last render, which follows "wait 400", so
        // typing alone sends nothing.
        assertTrue(out.indexOf(show + "0,\"query\":\"pika\",\"page\":0,") > out.lastIndexOf("> render"), out);
        // The pager click and the wheel each ask for page 1 and keep the current query.
        assertTrue(out.contains("> click 280 245\n" + show + "0,\"query\":\"pika\",\"page\":1,"), out);
        assertTrue(out.contains("> scroll 250 180 -1\n" + show + "0,\"query\":\"pika\",\"page\":1,"), out);
        assertTrue(Files.readString(dir.resolve("config/reignclient-gts-seen.json")).contains("\"L2\""));
    }

    @Test
    void buyClaimAndTakeBack() throws Exception {
        // The buy click sends L2 at its 5000 price, and the next click sends action 4. The mySales
        // menu then lists M1, whose 2000 price less 5% tax (100) shows as "$1 900"; the last click
        // takes it back.
        String out = HostRun.run(dir, "join", MARKET, "click 307 152", "click 447 239", "click 360 116",
                menu(1, 1, entry("M1", "Bulbasaur", 2000, true, true)), "render", "click 447 239");
        assertTrue(out.contains(sent("1,\"id\":\"L2\",\"price\":5000,")), out);
        assertTrue(out.contains(sent("4,\"id\":\"\",")), out);
        assertTrue(HostRun.frames(out).get(0).contains("You get $1 900"), out);
        assertTrue(out.contains(sent("2,\"id\":\"M1\",\"price\":0,\"view\":1,")), out);
    }

    @Test
    void sellCardPcClickPriceAndSellThenAClosedPcReopensMySales() throws Exception {
        // Opening the sell card sends action 5, and the PC hint appears. Clicking a PC slot sends
        // action 6 for p:0 with a 24-slot page, and typing 1000 then clicking sends action 3 with
        // that price. Closing the PC on a later visit sends a show for view 1.
        String out = HostRun.run(dir, "join", MARKET, "click 205 152", "open pc", "render", "click 231 119",
                menu(3, 1, entry("p:0", "Pikachu", 0, false, true)), "click 360 236", "type 1000", "click 447 239",
                "click 228 116", MARKET, "click 205 152", "open pc", "close");
        assertTrue(out.contains(sent("5,\"id\":\"\",\"price\":0,\"view\":0,")), out);
        assertTrue(HostRun.frames(out).get(0).contains("GTS: click the Pokémon you want to sell"), out);
        assertTrue(out.contains("> click 231 119\n" + sent("6,\"id\":\"p:0\",\"price\":0,\"view\":3,\"query\":\"\",\"page\":0,\"pageSize\":24,")), out);
        assertTrue(out.contains(sent("3,\"id\":\"p:0\",\"price\":1000,\"view\":3,")), out);
        assertTrue(out.contains("> close\nscreen none\n" + sent("0,\"id\":\"\",\"price\":0,\"view\":1,\"query\":\"\",\"page\":0,")), out);
    }

    @Test
    void sellNeedsPermissionAFreeSlotAndAPriceAndShowsTheTakeAfterTax() throws Exception {
        // The first menu forbids the Pokémon, the second has 3 of 3 sales, and only the third
        // permits the sale. There, 1999 less 5% tax (99.95) shows as "$1 899".
        String out = HostRun.run(dir, "join", menu(3, 1, entry("b:0:3", "Gengar", 0, false, false)), "click 360 236", "type 1999",
                "render", "click 447 239", menu(3, 3, entry("b:0:3", "Gengar", 0, false, true)), "render", "click 447 239",
                menu(3, 1, entry("b:0:3", "Gengar", 0, false, true)), "render", "click 447 239");
        List<String> frames = HostRun.frames(out);
        assertTrue(frames.get(0).contains("This Pokémon cannot be"), frames.get(0));
        assertTrue(frames.get(1).contains("Max sales reached."), frames.get(1));
        assertTrue(frames.get(2).contains("You get $1 899 (tax 5%)"), frames.get(2));
        // Only the last click sends a sell action: it comes after the final render and occurs
        // once.
        assertTrue(out.indexOf(sent("3,")) > out.lastIndexOf("> render") && out.indexOf(sent("3,")) == out.lastIndexOf(sent("3,")), out);
        assertTrue(out.contains(sent("3,\"id\":\"b:0:3\",\"price\":1999,")), out);
    }
}
