/*
 * Drives the client through HostRun scripts of joins, cosmetic protocol messages, player renders
 * and wardrobe clicks, then checks the output for the geometry drawn on the player and the actions
 * sent. The static helpers build the recv lines for the catalog, the equipped table and the
 * wardrobe menu. They are written with single quotes and turned into JSON double quotes by
 * replace. drawn cuts the output into one block per "render players" event, and tests compare
 * those blocks with lines made by geometry.
 */
package org.mirelio.rc.client.cosmetic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mirelio.rc.HostRun;

/** The catalog, the equipped table and the cosmetic models; the feature renderer on players; the wardrobe. */
class CosmeticsTest {
    @TempDir Path dir;
    /**
     * The UUID whose equipped entries draw under "player Trainer"; entries for any other UUID
     * never appear in what drawn returns.
     */
    static final String ME = "6a637f70-5890-3bd8-85b6-74214be7d85c";
    /**
     * Five defs: one hat in slot 0 and four back pieces in slot 1, which the wardrobe later counts
     * as "Hats · 0/1" and "Backpacks · 0/4". The chest def names an item while reusing the wings
     * model, so a test can check that the item is drawn instead of the model.
     */
    static final String CATALOG = ("recv org.mirelio.rc.net.CosmeticProtocol$Catalog {'defs':["
            + "{'id':'crown','name':'Crown','slot':0,'price':500,'model':'crown','item':'','buyable':true},"
            + "{'id':'pack','name':'Backpack','slot':1,'price':900,'model':'backpack','item':'','buyable':true},"
            + "{'id':'wings','name':'Wings','slot':1,'price':0,'model':'wings','item':'','buyable':false},"
            + "{'id':'cape','name':'Cape','slot':1,'price':0,'model':'cape','item':'','buyable':false},"
            + "{'id':'chest','name':'Chest','slot':1,'price':0,'model':'wings','item':'minecraft:chest','buyable':false}]}").replace('\'', '"');

    /**
     * replaceAll true swaps the whole table for this one entry; false merges it. An empty hat or
     * back leaves that slot bare.
     */
    static String worn(boolean all, String player, String hat, String back) {
        return ("recv org.mirelio.rc.net.CosmeticProtocol$Equipped {'replaceAll':" + all + ",'entries':[{'player':'" + player
                + "','hat':'" + hat + "','back':'" + back + "'}]}").replace('\'', '"');
    }

    /**
     * owned is pasted raw into the JSON array, so callers pass quoted ids such as "'crown'" or an
     * empty string for none.
     */
    static String menu(boolean open, String owned, String hat) {
        return ("recv org.mirelio.rc.net.CosmeticProtocol$Menu {'open':" + open + ",'balance':'1 000 coins','owned':[" + owned
                + "],'hat':'" + hat + "','back':'','message':''}").replace('\'', '"');
    }

    /** What each "render players" drew, one string of geometry lines per event. */
    static List<String> drawn(String out) {
        // Each "player Trainer" line is followed by zero or more geometry lines; group 1 keeps
        // that block, which is empty when nothing was drawn.
        return Pattern.compile("player Trainer\n((?:geometry .*\n)*)").matcher(out).results().map(m -> m.group(1)).toList();
    }

    static String geometry(String texture, int vertices) {
        return "geometry entity_cutout " + texture + " " + vertices + " vertices\n";
    }

    @Test
    void equippedTableFeedsTheRendererWithTheCosmeticModels() throws Exception {
        // The first table puts crown and pack on ME. A merge for another UUID leaves ME's entry in
        // place, while a replaceAll for that UUID drops it, so the third render draws nothing.
        String out = HostRun.run(dir, "join", CATALOG, worn(true, ME, "crown", "pack"), "render players",
                worn(false, "00000000-0000-0000-0000-000000000001", "", "wings"), "render players",
                worn(true, "00000000-0000-0000-0000-000000000001", "", "wings"), "render players");
        String crown = geometry("reignclient:textures/cosmetic/crown.png", 24);
        String both = crown + geometry("reignclient:textures/cosmetic/backpack.png", 24);
        assertEquals(List.of(both, both, ""), drawn(out));
    }

    @Test
    void backPieceIsWingsThenChainThenModelAndAnItemWinsOverAll() throws Exception {
        // Each replaceAll swaps the back piece. Wings and cape each draw their own 16-vertex
        // model, but chest draws the item's 4-vertex texture even though its def names the wings
        // model.
        String out = HostRun.run(dir, "join", CATALOG, worn(true, ME, "", "wings"), "render players", worn(true, ME, "", "cape"),
                "render players", worn(true, ME, "", "chest"), "render players");
        assertEquals(List.of(geometry("reignclient:textures/cosmetic/wings.png", 16), geometry("reignclient:textures/cosmetic/cape.png", 16),
                geometry("minecraft:textures/item/chest.png", 4)), drawn(out));
    }

    @Test
    void wardrobeBuysEquipsUnequipsAndPreviewsTheSelection() throws Exception {
        // The same button click sends a different action as the menus report the crown unowned,
        // then owned, then worn. The final clicks select a back piece so that the preview draws
        // the selection.
        String out = HostRun.run(dir, "join", CATALOG, menu(true, "", ""), "render", "click 193.9 151.8", "click 430.2 249.3",
                menu(false, "'crown'", ""), "click 430.2 249.3", menu(false, "'crown'", "crown"), "click 430.2 249.3",
                "click 252 131.7", "click 193.9 151.8", "render", "render players");
        assertTrue(HostRun.frames(out).get(0).contains("Hats · 0/1\nBackpacks · 0/4\n"), out);
        List<String> sent = Pattern.compile("sent reignclient:cosmetic_action_v1 (\\S+)").matcher(out).results().map(m -> m.group(1)).toList();
        // Action 3 with an empty id goes out first. Then the crown's buy, equip and unequip
        // follow, the last one naming the slot "hat" rather than the id.
        assertEquals(List.of("{\"action\":3,\"id\":\"\"}", "{\"action\":0,\"id\":\"crown\"}", "{\"action\":1,\"id\":\"crown\"}",
                "{\"action\":2,\"id\":\"hat\"}"), sent);
        // No equipped table was ever sent, so the single render shows the wardrobe preview of the
        // selected hat and back piece.
        assertEquals(List.of(geometry("reignclient:textures/cosmetic/crown.png", 24) + geometry("reignclient:textures/cosmetic/backpack.png", 24)),
                drawn(out));
    }
}
