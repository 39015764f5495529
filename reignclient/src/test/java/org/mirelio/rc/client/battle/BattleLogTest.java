/*
 * Tests the battle log and HP bars in two ways. Host runs start a battle from SPEC, feed HP
 * changes and log messages, and check frame text and screenshot pixels. Direct tests set up a
 * client with a player named Trainer, start the same battle through host.Battles.start, and query
 * BattleSides and BattleLogStyle.
 */
package org.mirelio.rc.client.battle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import javax.imageio.ImageIO;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_746;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mirelio.rc.HostRun;

/** Damage lines, colours and the dark panel of the battle log, and the HP bars; the side and colour rules. */
class BattleLogTest {
    /**
     * Ash leads Pikachu at 35/50 HP plus Bulbasaur; Gary leads Eevee at 60%.
     */
    static final String SPEC = "Ash Pikachu:35/50,Bulbasaur vs Gary Eevee:60%", BATTLE = "battle " + SPEC;

    @TempDir Path dir;

    /** The colour at GUI point (x, y) of a screenshot in the run folder. */
    int px(String shot, int x, int y) throws Exception { return ImageIO.read(dir.resolve(shot).toFile()).getRGB(2 * x, 2 * y); }

    @Test
    void healthChangesAddDamageAndHealLines() throws Exception {
        // Eevee goes from 60% to 0.3, giving "lost 30%". The repeated 0.3 must add no second line,
        // and Pikachu from 35 to 40 of 50 gives "regained 10%".
        String out = HostRun.run(dir, "join", BATTLE, "open battle", "hp p2a 0.3", "hp p2a 0.3", "hp p1a 40", "render");
        String frame = HostRun.frames(out).get(0);
        assertTrue(frame.contains("Eevee lost 30% HP\n") && frame.indexOf("lost") == frame.lastIndexOf("lost"), frame);
        assertTrue(frame.contains("Pikachu regained 10%\nof its HP!\n"), frame);
    }

    @Test
    void linesAreStyledOnArrivalAndWhenTheResizedLogIsWrappedAnew() throws Exception {
        // Two messages arrive before the log opens; the drag from the grip resizes it, and both
        // renders must still show the styled lines.
        String out = HostRun.run(dir, "join", BATTLE, "msg cobblemon.battle.turn 1", "msg cobblemon.battle.weather.raindance.start",
                "open battle", "render", "drag 620 322 630 330", "render", "screenshot log.png");
        for (String frame : HostRun.frames(out))
            assertTrue(frame.contains("     Turn 1     ") && frame.contains(" \nIt started to rain!\n"), frame);
        BufferedImage img = ImageIO.read(dir.resolve("log.png").toFile());
        boolean field = false;
        // Scans the lower right pixel block for the FIELD colour at full alpha; the outer loop
        // stops as soon as one pixel matches.
        for (int y = 560; y < 720 && !field; y++) for (int x = 900; x < 1280; x++) field |= img.getRGB(x, y) == (0xFF000000 | BattleLogStyle.FIELD);
        assertTrue(field);
    }

    @Test
    void aDarkPanelWithAGripLiesBehindTheLog() throws Exception {
        HostRun.run(dir, "join", BATTLE, "open battle", "screenshot log.png");
        int panel = px("log.png", 612, 285);
        // Each of the three colour channels under 0x30 counts as dark.
        assertTrue((panel & 0xFF) < 0x30 && (panel >> 8 & 0xFF) < 0x30 && (panel >> 16 & 0xFF) < 0x30, Integer.toHexString(panel));
        assertEquals(0xFF676767, px("log.png", 619, 321));
    }

    @Test
    void hpBarsShowTheirFractionInItsShadeAndAsAPercentage() throws Exception {
        String out = HostRun.run(dir, "join", "battle Ash Pikachu:40/50 vs Gary Eevee:15%", "screenshot a.png", "render",
                "hp p2a 0.4", "screenshot b.png", "render");
        List<String> frames = HostRun.frames(out);
        // 40/50 shows as 40/50 (80.0%), and Eevee's 15% and later 0.4 show as percentages with one
        // decimal.
        assertTrue(frames.get(0).contains("40/50 (80.0%)\n") && frames.get(0).contains("15.0%\n"), frames.get(0));
        assertTrue(frames.get(1).contains("40.0%\n"), frames.get(1));
        // At 80% the left bar pixel is 0xFF00C041; the right bar is 0xFFFF503C at 15% and
        // 0xFFFFD628 at 40%.
        assertEquals(0xFF00C041, px("a.png", 50, 30));
        assertEquals(0xFFFF503C, px("a.png", 590, 30));
        assertEquals(0xFFFFD628, px("b.png", 590, 30));
    }

    static void battle() {
        // Sets field_1724 of a new class_310 to a class_746 built from a random-id profile named
        // Trainer, then starts SPEC on the class_310 returned by method_1551.
        new class_310().field_1724 = new class_746(new com.mojang.authlib.GameProfile(UUID.randomUUID(), "Trainer"));
        host.Battles.start(class_310.method_1551(), SPEC);
    }

    @Test
    void aNameBelongsToTheSideOfItsActorOrPokemon() {
        battle();
        assertEquals(true, BattleSides.ally("Ash"));
        assertEquals(true, BattleSides.ally("Bulbasaur"));
        assertEquals(false, BattleSides.ally("Gary"));
        assertEquals(false, BattleSides.ally("Eevee"));
        // Names belonging to neither side, and a blank name, give null rather than false.
        assertNull(BattleSides.ally("Mew"));
        assertNull(BattleSides.ally(" "));
    }

    /**
     * Returns the color of the component's method_10866 result; null means no colour was set.
     */
    static Integer colour(Object text) { return ((class_2561) text).method_10866().color; }

    /**
     * Returns the first argument of the line's class_2588 content.
     */
    static Object arg(class_5250 line) { return ((class_2588) line.method_10851()).method_11023()[0]; }

    @Test
    void aMessageTakesTheColourOfItsKeyAndNamesThatOfTheirSide() {
        battle();
        // Key families pick the colour: boost gives STAT, sideend gives FIELD and crit gives GOOD,
        // while used_move gets none of its own.
        assertEquals(BattleLogStyle.STAT, colour(BattleLogStyle.style(class_2561.method_43469("cobblemon.battle.boost.slight", "x"))));
        assertEquals(BattleLogStyle.FIELD, colour(BattleLogStyle.style(class_2561.method_43471("cobblemon.battle.sideend.foe.spikes"))));
        assertEquals(BattleLogStyle.GOOD, colour(BattleLogStyle.style(class_2561.method_43471("cobblemon.battle.crit"))));
        assertNull(colour(BattleLogStyle.style(class_2561.method_43471("cobblemon.battle.used_move"))));
        // A colour already set on the line, 0x123456 here, is kept instead of GOOD.
        assertEquals(0x123456, colour(BattleLogStyle.style(class_2561.method_43471("cobblemon.battle.crit")
                .method_10862(class_2583.field_24360.method_36139(0x123456)))));
        class_5250 fainted = BattleLogStyle.style(class_2561.method_43469("cobblemon.battle.fainted",
                class_2561.method_43469("cobblemon.battle.owned_pokemon", "Gary", "Eevee")));
        assertEquals(BattleLogStyle.FAINT, colour(fainted));
        // The fainted line takes FAINT, while its owned_pokemon argument naming Gary takes Gary's
        // side colour, FOE.
        assertEquals(BattleLogStyle.FOE, colour(arg(fainted)));
        assertEquals(BattleLogStyle.ALLY, colour(arg(BattleLogStyle.style(class_2561.method_43469("cobblemon.battle.used_move", "Pikachu", "x")))));
        assertEquals(BattleLogStyle.DAMAGE_DEALT, colour(BattleLogStyle.style(class_2561.method_43469("cobblemon.battle.damage_dealt", "Ash", "5%"))));
    }
}
