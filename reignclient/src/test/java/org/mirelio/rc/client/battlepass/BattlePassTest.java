/*
 * Feeds the host a BattlePassNet State that opens the battle-pass screen. The first test clicks
 * claims, receives a Bar update, and checks the action payloads and the striped XP bar in a
 * screenshot. The second raises the level, marks tier 1 claimed, adds bare tiers, then scrolls and
 * clicks the left arrow while reading the first tier shown after each render.
 */
package org.mirelio.rc.client.battlepass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.IntStream;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mirelio.rc.HostRun;

/** The battle-pass state opens its screen; what can be claimed, claims and the bar's refresh send actions. */
class BattlePassTest {
    @TempDir Path dir;

    /**
     * Level 2 of 50 without premium; three tiers with free rewards, and only tier 1 also has a
     * premium reward.
     */
    static final String STATE = "recv org.mirelio.rc.client.battlepass.BattlePassNet$State {'open':true,'season':'Season 1',"
            + "'endMs':1900000000000,'ended':false,'premium':false,'xp':150,'level':2,'maxLevel':50,'into':50,'need':100,"
            + "'dailyResetMs':1800000000000,'weeklyResetMs':1800000000000,'tiers':["
            + "{'level':1,'free':{'item':'minecraft:diamond','count':2,'model':0,'name':'Two diamonds','lore':[]},"
            + "'premium':{'item':'cobblemon:rare_candy','count':1,'model':0,'name':'Rare candy','lore':[]},'freeClaimed':false,'premiumClaimed':false},"
            + "{'level':2,'free':{'item':'minecraft:emerald','count':5,'model':0,'name':'Five emeralds','lore':[]},'premium':null,"
            + "'freeClaimed':false,'premiumClaimed':false},{'level':3,'free':{'item':'minecraft:gold_ingot','count':1,'model':0,'name':'Gold',"
            + "'lore':[]},'premium':null,'freeClaimed':false,'premiumClaimed':false}],'challenges':[]}";

    @Test
    void stateOpensTheScreenAndClaimsSendActions() throws Exception {
        // Two clicks follow the render, then a Bar message moves the level to 3.
        String out = HostRun.run(dir, "join", STATE.replace('\'', '"'), "render", "screenshot bp.png", "click 229 189", "click 429 154",
                "recv org.mirelio.rc.client.battlepass.BattlePassNet$Bar {\"level\":3,\"maxLevel\":50,\"into\":0,\"need\":100,\"nextOnLeft\":false}");
        assertTrue(out.contains("screen org.mirelio.rc.client.battlepass.BattlePassScreen"), out);
        String frame = HostRun.frames(out).get(0);
        assertTrue(frame.contains("[item minecraft:diamond]") && frame.contains("[item minecraft:emerald]") && frame.contains("Season 1"), frame);
        // Tiers up to the level count, and premium rewards only with the premium pass.
        assertTrue(frame.contains("Claim all (2)\n"), frame);
        // Tier 1's claim sends action 1 with level 1; the other two actions carry level 0.
        assertTrue(out.contains("sent reignbp:action {\"action\":1,\"level\":1}"), out);
        assertTrue(out.contains("sent reignbp:action {\"action\":3,\"level\":0}"), out);
        assertTrue(out.contains("sent reignbp:action {\"action\":4,\"level\":0}"), out);
        // The filled half of the XP bar carries light stripes: two colours along its middle row.
        var shot = ImageIO.read(dir.resolve("bp.png").toFile());
        assertEquals(2, IntStream.range(420, 590).map(x -> shot.getRGB(x, 283)).distinct().count());
    }

    @Test
    void wheelAndLeftArrowStopAtTheFirstTier() throws Exception {
        // Level becomes 5, replaceFirst marks only tier 1's free reward claimed, and tiers 4 to 10
        // are added with just a level field.
        String state = STATE.replace("'level':2,'maxLevel'", "'level':5,'maxLevel'").replaceFirst("'freeClaimed':false", "'freeClaimed':true")
                .replace("],'challenges'", ",{'level':4},{'level':5},{'level':6},{'level':7},{'level':8},{'level':9},{'level':10}],'challenges'");
        // It opens on tier 2, the first to claim; wheel-up twice, and the left arrow from tier 3, stop at tier 1.
        String out = HostRun.run(dir, "join", state.replace('\'', '"'), "render", "scroll 400 250 1", "scroll 400 250 1", "render",
                "scroll 400 250 -1", "scroll 400 250 -1", "scroll 400 250 -1", "render", "click 214 202", "render");
        // Each render yields one number from the line after "text Locked"; the expected sequence
        // is 2, 1, 3, 1.
        List<String> first = Pattern.compile("text Locked\ntext (\\d+)\n").matcher(out).results().map(m -> m.group(1)).toList();
        assertEquals(List.of("2", "1", "3", "1"), first);
    }
}
