/*
 * Tests the map screens end to end through HostRun, reading send lines, text frames and screenshot
 * pixels. It covers the main menu and its slot image, and the spawn map with teleport, zoom and
 * placement. It also covers a locked safari point, friend markers from ArcNet, map detail
 * colouring from MapDetailClient parts, and the trainer card with its battle pass strip. Events
 * are written with single quotes, which run() turns into double quotes first.
 */
package org.mirelio.rc.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mirelio.rc.HostRun;

/** Map menus, detailed map, locked safari points, friend markers, map colouring, trainer card. */
class MapScreensTest {
    /**
     * The three slots cover a map to request, a command to run and a submenu to open; slot:0 in
     * the image test and run_slot index 1 refer to these positions.
     */
    static final String MENU = ("recv org.mirelio.rc.net.MapProtocol$MainMenu {'menuId':'main','parentId':'','maps':[{'id':'spawn','displayName':'Spawn',"
            + "'generated':true,'width':6,'height':4,'thumbnail':''}],'slots':[{'label':'Spawn','mapId':'spawn','command':'','submenu':''},"
            + "{'label':'Shop','mapId':'','command':'warp shop','submenu':''},{'label':'Regions','mapId':'','command':'','submenu':'regions'}]}").replace('\'', '"');

    /** The map "spawn" (96x64 image over x -48..48, z -32..32) with a point and a locked point. */
    static String open(String image, String points, boolean placement) {
        return ("recv org.mirelio.rc.net.MapProtocol$OpenMap {'id':'spawn','displayName':'Spawn','dimension':'minecraft:overworld','minX':-48,'maxX':48,"
                + "'minZ':-32,'maxZ':32,'imageWidth':96,'imageHeight':64,'generationVersion':1,'image':'" + image + "','points':[" + points + "],"
                + "'placementMode':" + placement + ",'placementName':'Home','canTeleport':true}").replace('\'', '"');
    }

    /**
     * Marsh has a safari_locked: id and a name marked (Locked). Both names carry the
     * click-to-teleport suffix, which must be gone from a locked point's text.
     */
    static final String POINTS = "{'id':'spawn','name':'Spawn  (click to teleport)','x':-10,'z':-12},"
            + "{'id':'safari_locked:marsh','name':'Marsh (Locked)  (click to teleport)','x':20,'z':10}";
    /**
     * The red fill is the same 96x64 size as the map image, so one image pixel covers one block
     * over the 96 by 64 block bounds.
     */
    static final String RED = Base64.getEncoder().encodeToString(MapRulesTest.png(96, 64, 0xFFFF0000));

    @TempDir Path dir;

    String run(String... lines) throws Exception {
        // The array is changed in place, and every single quote becomes a double quote, so text
        // inside these events cannot hold an apostrophe.
        for (int i = 0; i < lines.length; i++) lines[i] = lines[i].replace('\'', '"');
        return HostRun.run(dir, lines);
    }

    int pixel(String shot, int x, int y) throws Exception {
        // Screenshots are written in the run directory, where the host process runs, so they are
        // read from there.
        BufferedImage img = ImageIO.read(dir.resolve(shot).toFile());
        return img.getRGB(x, y);
    }

    @Test
    void menuShowsItsPicturesAndSlotsSendTheirRequests() throws Exception {
        String pic = Base64.getEncoder().encodeToString(MapRulesTest.png(48, 32, 0xFF00FF00));
        String out = run("join", "recv org.mirelio.rc.net.MapProtocol$MenuImage {'key':'slot:0','width':48,'height':32,'png':'" + pic + "'}", MENU,
                "screenshot menu.png", "click 280 155", "click 200 155", "click 198 121", "key map", "click 240 155");
        assertEquals(0xFF00FF00, pixel("menu.png", 400, 310));
        assertTrue(out.contains("> click 280 155\nsent reignclient:open_menu_v5 {\"menuId\":\"regions\"}"), out);
        assertTrue(out.contains("> click 200 155\nsent reignclient:request_map_v2 {\"mapId\":\"spawn\",\"knownGenerationVersion\":-1}"), out);
        // Running the Shop slot, index 1, closes the screen before the run_slot_v5 send.
        assertTrue(out.contains("screen none\nsent reignclient:run_slot_v5 {\"menuId\":\"main\",\"index\":1}"), out);
        // Back from the root menu opens the home phone, which has no slots.
        assertTrue(out.contains("> click 198 121\nscreen org.mirelio.rc.client.MainMapScreen\n> key map"), out);
    }

    @Test
    void mapPointsTeleportAndPlacementRightClickPlaces() throws Exception {
        // The player at 1000,1000 stands outside the map bounds. Frame 0 shows 1.5x after the
        // click at 456,117, and frame 1 shows 1x after R. In placement mode, a right click, button
        // 1, at 250,180 places Home at -22,0.
        String out = run("join", "player 1000 1000", open(RED, POINTS, false), "click 456 117", "render", "press R", "render",
                "click 289 139", open(RED, "", true), "click 250 180 1");
        List<String> f = HostRun.frames(out);
        assertTrue(f.get(0).contains("1.5x") && f.get(1).contains("1x"), f.toString());
        assertTrue(out.contains("sent reignclient:teleport_point_v2 {\"mapId\":\"spawn\",\"pointId\":\"spawn\"}\nscreen none"), out);
        assertTrue(out.contains("sent reignclient:place_point_v2 {\"mapId\":\"spawn\",\"pointName\":\"Home\",\"x\":-22,\"z\":0}"), out);
    }

    @Test
    void lockedSafariPointIsRedAndNotClickable() throws Exception {
        String out = run("join", "player 1000 1000", open(RED, POINTS, false), "screenshot map.png", "move 383 208", "render", "click 383 208");
        String frame = HostRun.frames(out).get(0);
        // The hover text keeps the name with (Locked) but drops the click-to-teleport suffix, and
        // clicking sends no teleport.
        assertTrue(frame.contains("Marsh (Locked)\n") && frame.contains("Locked") && !frame.contains("click to teleport"), frame);
        assertFalse(out.contains("teleport_point_v2"), out);
        int icon = pixel("map.png", 766, 415);
        // Shifts of 16 and 8 pick out the red and green channels; the icon must be mostly red,
        // with red above 0xC0 and green below 0x40.
        assertTrue((icon >> 16 & 255) > 0xC0 && (icon >> 8 & 255) < 0x40, Integer.toHexString(icon));
    }

    @Test
    void friendsOnTheMapAreDrawnFromTheirPositions() throws Exception {
        String out = run("join", open(RED, "", false), "render",
                "recv org.mirelio.rc.arc.ArcNet json={'t':'friendpos','positions':[{'name':'Ash','x':-30,'z':15},{'name':'Misty','x':500,'z':0}]}", "render");
        List<String> f = HostRun.frames(out);
        // Opening the map sends a friendpos request, and frame 0, taken before any reply, has no
        // friend names.
        assertTrue(out.contains("sent reignarc:msg {\"json\":\"{\\\"t\\\":\\\"friendpos\\\"}\"}"), out);
        assertFalse(f.get(0).contains("Ash"), f.get(0));
        assertTrue(f.get(1).contains("Ash\n") && !f.get(1).contains("Misty"), f.get(1));
    }

    @Test
    void mapDetailColoursTheMapInPlaceOfItsPicture() throws Exception {
        // The detail covers 96x64 cells, one per image pixel, all at shade 128.
        byte[] rmd = MapRulesTest.rmd(96, 64, 128);
        String part = "recv org.mirelio.rc.client.MapDetailClient$Part {'mapId':'spawn','version':1,'offset':%d,'total':" + rmd.length + ",'data':'%s'}";
        // The data arrives in two parts with the same total: the first 100 bytes, then the rest
        // from offset 100.
        String out = run("join", "player 1000 1000", open(RED, "", false), "screenshot before.png",
                String.format(part, 0, Base64.getEncoder().encodeToString(java.util.Arrays.copyOf(rmd, 100))),
                String.format(part, 100, Base64.getEncoder().encodeToString(java.util.Arrays.copyOfRange(rmd, 100, rmd.length))), "screenshot after.png");
        assertEquals(0xFFFF0000, pixel("before.png", 640, 371), out);
        // No block models on the stand-in: every block is the neutral grey, at shade 128 unchanged.
        assertEquals(0xFF808080, pixel("after.png", 640, 371), out);
    }

    @Test
    void trainerCardStripOpensThePassAndADragTurnsTheModel() throws Exception {
        String out = run("join", "recv org.mirelio.rc.client.battlepass.BattlePassNet$Bar {'level':7,'maxLevel':50,'into':120,'need':300,'nextOnLeft':false}",
                "recv org.mirelio.rc.net.MapProtocol$TrainerCard {'title':'','playerName':'Trainer','rank':'Champion','rows':[{'label':'Money','value':'12 500'}],"
                        + "'badges':[{'id':'boulder','name':'Boulder Badge','obtained':true,'item':'minecraft:diamond'}]}",
                "render", "drag 210 190 250 190", "render", "click 360 200");
        List<String> f = HostRun.frames(out);
        assertTrue(f.get(0).contains("[entity Trainer body 155 at 129,266]") && f.get(0).contains("12 500") && f.get(0).contains("1 / 1"), f.get(0));
        // A 40-pixel drag to the right turns the model, its body value going from 155 to 250.
        assertTrue(f.get(1).contains("[entity Trainer body 250 at 129,266]"), f.get(1));
        // The click on the strip at 360,200 sends action 0 for level 0, and that send is the last
        // output line.
        assertTrue(out.endsWith("sent reignbp:action {\"action\":0,\"level\":0}\n"), out);
    }
}
