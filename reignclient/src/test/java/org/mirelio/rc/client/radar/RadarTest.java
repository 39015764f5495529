/*
 * Drives the radar screen and its HUD combo widget from canned Menu and ComboHud messages and
 * local spawns. The tests check the radar_request lines, the frames and the saved radar.json. menu
 * offers three buckets, two species and a combo whose count the tests vary, and two tiers reached
 * at 5 and 10 captures. requests pulls the bucket names out of the sent requests, in order.
 */
package org.mirelio.rc.client.radar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mirelio.rc.HostRun;

/** The radar screen, its HUD widget, and the tier and bucket rules they show. */
class RadarTest {
    @TempDir Path dir;

    static String menu(String bucket, int count) {
        return ("recv org.mirelio.rc.net.RadarProtocol$Menu {'open':true,'bucket':'" + bucket + "','buckets':['common','uncommon','rare'],"
                + "'entries':[{'species':'cobblemon:pikachu','id':'pikachu','chance':12.5,'bucketChance':30,'known':true},"
                + "{'species':'cobblemon:eevee','id':'eevee','chance':4,'bucketChance':9,'known':false}],"
                + "'combo':{'active':true,'species':'cobblemon:pikachu','id':'pikachu','count':" + count + "},'tiers':["
                + "{'captures':5,'shinyMultiplier':2,'perfectIvs':1,'hiddenAbilityChance':0},"
                + "{'captures':10,'shinyMultiplier':3,'perfectIvs':2,'hiddenAbilityChance':0.25}],'message':''}").replace('\'', '"');
    }

    /**
     * \w* also matches an empty bucket name.
     */
    static List<String> requests(String out) {
        return Pattern.compile("sent reignclient:radar_request \\{\"bucket\":\"(\\w*)\"}").matcher(out).results().map(m -> m.group(1)).toList();
    }

    @Test
    void menuOpensTheRadarWithNearbySpeciesBucketsAndTheComboTab() throws Exception {
        // The two pikachu spawns sit about 11 and 45 from the origin, inside the 128-block range,
        // while the eevee at 200 is outside, so two are nearby. A click then opens the combo tab,
        // and the last click turns the widget off.
        String out = HostRun.run(dir, "join", "spawn pikachu 10 5", "spawn pikachu -20 40", "spawn eevee 200 0", menu("common", 7),
                "move 279.5 131.7", "render", "click 368.5 114.3", "click 315 105", "render", "click 285 242");
        assertTrue(out.contains("screen org.mirelio.rc.client.radar.RadarScreen"), out);
        // The first request names the bucket of the menu that opened the screen, and the arrow
        // adds "uncommon".
        assertEquals(List.of("common", "uncommon"), requests(out));
        List<String> f = HostRun.frames(out);
        assertTrue(f.get(0).contains("Common (1/3)") && f.get(0).contains("2 nearby right now\n") && f.get(0).contains("2 nearby (128 blocks)"), f.get(0));
        // Combo count 7 against the 10-capture tier leaves "3 to go".
        assertTrue(f.get(1).contains("3 to go") && f.get(1).contains("Widget: on"), f.get(1));
        assertTrue(Files.readString(dir.resolve("config/reignclient/radar.json")).contains("\"widget\":false"));
    }

    @Test
    void tiersGiveTheHighestBonusAndBucketArrowsStopAtTheEnds() throws Exception {
        // The next arrow on the last bucket sends nothing, and the previous arrow asks for
        // uncommon. The "mystery" menu then arrives with no request of its own, and its next arrow
        // asks for uncommon.
        String out = HostRun.run(dir, "join", menu("rare", 12), "render", "click 368.5 114.3", "click 271 114.3",
                menu("mystery", 3), "render", "click 368.5 114.3");
        // Past the last bucket nothing is sent; a bucket missing from the list counts as the first.
        assertEquals(List.of("rare", "uncommon", "uncommon"), requests(out));
        List<String> f = HostRun.frames(out);
        // Count 12 passes both tiers, so the 10-capture tier's multiplier 3 is shown with no next
        // tier.
        assertTrue(f.get(0).contains("Rare (3/3)") && f.get(0).contains("Shiny x3") && f.get(0).contains("Highest tier reached"), f.get(0));
        // Count 3 is below the first tier at 5, leaving 2 catches and no shiny bonus.
        assertTrue(f.get(1).contains("Mystery (1/3)") && f.get(1).contains("2 more catches for the next tier"), f.get(1));
        assertFalse(f.get(1).contains("Shiny x"), f.get(1));
    }

    @Test
    void comboWidgetShowsOnTheHudAndItsEditorMovesScalesAndFlipsIt() throws Exception {
        // The HUD first shows the ComboHud count, 8, and later the menu's combo count, 7. The
        // editor is opened from the combo tab, where a drag moves the widget, a wheel notch scales
        // it and S flips its side; two ESCAPE presses leave both screens.
        String out = HostRun.run(dir, "join", "recv org.mirelio.rc.net.RadarProtocol$ComboHud {\"combo\":{\"active\":true,"
                + "\"species\":\"cobblemon:pikachu\",\"id\":\"pikachu\",\"count\":8}}", "render", menu("common", 7), "click 315 105",
                "click 345 242", "drag 10 175 420 60", "scroll 430 70 1", "press S", "press ESCAPE", "press ESCAPE", "render");
        assertTrue(out.contains("screen org.mirelio.rc.client.radar.RadarWidgetScreen"), out);
        List<String> f = HostRun.frames(out);
        assertEquals("[model cobblemon:pikachu]\nx8\n", f.get(0));
        assertEquals("[model cobblemon:pikachu]\nx7\n", f.get(1));
        // Position is saved as fractions of the screen, together with the scale and the side.
        assertEquals("{\"widget\":true,\"x\":0.646875,\"y\":0.14166667,\"scale\":1.1,\"side\":\"left\"}",
                Files.readString(dir.resolve("config/reignclient/radar.json")));
    }
}
