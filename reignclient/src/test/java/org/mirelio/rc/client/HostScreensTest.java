/*
 * Tests screens and overlays through HostRun. Pause-menu link buttons print url lines and
 * inventory tabs print commands. The Mod Menu editor writes rift_hud.json, a RiftProtocol$Hud
 * packet draws the rift HUD, and a SkyMap packet draws the sky. Each test reads the host output or
 * a file left in its own run directory.
 */
package org.mirelio.rc.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mirelio.rc.HostRun;

/** Pause-menu links, inventory tabs, the rift HUD editor from Mod Menu, the rift HUD, the rift sky. */
class HostScreensTest {
    /**
     * The %s takes the active flag, so one template gives both the shown and the hidden state.
     */
    static final String HUD = "recv org.mirelio.rc.net.RiftProtocol$Hud {\"active\":%s,\"stars\":2,\"levelBonus\":3,\"kcal\":180,\"kcalMax\":400,"
            + "\"type\":\"Water\",\"typeColor\":6591981,\"score\":1200,\"scoreMax\":10000,\"objectives\":[{\"text\":\"Catch wild Pokémon.\","
            + "\"progress\":2,\"goal\":5,\"points\":1000}]}";

    @TempDir Path dir;

    @Test
    void pauseMenuLinksOpenTheirUrls() throws Exception {
        String out = HostRun.run(dir, "join", "open pause", "click 435 108", "click 435 132");
        assertTrue(out.contains("> click 435 108\nurl https://community.example/invite\n> click 435 132\nurl https://shop.example/\n"), out);
    }

    @Test
    void inventoryTabsRunTheirCommandsWhileTheServerTakesRadarRequests() throws Exception {
        // The six tabs sit 27 pixels apart at x 422, from y 113 to 248. After refuse
        // reignclient:radar_request and a fresh open, the first tab's click prints nothing, so the
        // output ends at that click.
        String out = HostRun.run(dir, "join", "open inventory", "click 422 113", "click 422 140", "click 422 167", "click 422 194",
                "click 422 221", "click 422 248", "refuse reignclient:radar_request", "open inventory", "click 422 113");
        assertTrue(out.contains("command arcphone\n> click 422 140\ncommand trainercard\n> click 422 167\ncommand bank\n> click 422 194\n"
                + "command pokeradar\n> click 422 221\ncommand minimap open\n> click 422 248\ncommand cosmetics\n"), out);
        assertTrue(out.endsWith("> click 422 113\n"), out);
    }

    @Test
    void modMenuEditorMovesScalesResetsAndSavesTheLayout() throws Exception {
        Path file = dir.resolve("config/reignclient/rift_hud.json");
        // Dragging the gauge from 104,46 to 204,146 and then scrolling once over its new spot
        // saves that position with a scale of 1.1.
        String out = HostRun.run(dir, "join", "open pause", "modmenu", "drag 104 46 204 146", "scroll 204 146 1");
        String moved = Files.readString(file);
        assertTrue(moved.contains("\"jaugeX\": 204") && moved.contains("\"jaugeY\": 146") && moved.contains("\"jaugeEchelle\": 1.1"), moved);
        // The second run starts from the saved file, so its render shows Gauge: 110%. The click at
        // 270,343 then brings jaugeX back to 104, and the click at 374,343 leaves for screen
        // net.minecraft.class_433.
        out = HostRun.run(dir, "join", "open pause", "modmenu", "render", "click 270 343", "click 374 343");
        assertTrue(HostRun.frames(out).get(0).contains("Gauge: 110%"), out);
        assertTrue(Files.readString(file).contains("\"jaugeX\": 104"), Files.readString(file));
        assertTrue(out.endsWith("> click 374 343\nscreen net.minecraft.class_433\n"), out);
    }

    @Test
    void riftHudShowsWhileActiveAndNoScreenIsOpen() throws Exception {
        List<String> f = HostRun.frames(HostRun.run(dir, "join", String.format(HUD, true), "render", "open pause", "render", "close",
                String.format(HUD, false), "render"));
        // A score of 1000 points prints with a space as the thousands separator, as 1 000 pts.
        assertTrue(f.get(0).contains("180\nkcal\nWater\n2/5\nCatch wild Pokémon.\n1 000 pts\n"), f.get(0));
        assertFalse(f.get(1).contains("kcal") || f.get(2).contains("kcal"), f.toString());
    }

    @Test
    void riftSkyIsDrawnInTheRiftDimensionOnly() throws Exception {
        Files.write(dir.resolve("sky.png"), MapRulesTest.png(8, 8, 0xFF8020C0));
        // The PNG is named as @sky.png, a file in the run directory. The first render, before the
        // player enters rifts:distortion, prints no geometry; the second prints the only geometry
        // line.
        String out = HostRun.run(dir, "join", "recv org.mirelio.rc.net.RiftProtocol$SkyMap {\"png\":\"@sky.png\",\"blocks\":64}", "render",
                "player 0 0 0 rifts:distortion", "render");
        assertTrue(out.endsWith("> render\ngeometry entity_translucent_cull minecraft:dynamic/reignclient/rift_sky_1 8 vertices\n"), out);
        assertTrue(out.indexOf("geometry") == out.lastIndexOf("geometry"), out);
    }
}
