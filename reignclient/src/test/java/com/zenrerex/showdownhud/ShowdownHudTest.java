/*
 * Tests the Cobblemon battle HUD two ways. Scripted runs go through HostRun and read the text
 * frames printed on each render, or the properties file the HUD saves. Direct calls feed
 * translatable battle messages to BattleTracker and read its static counters. SPEC gives both
 * sides of the battle: the scripts send it as the BATTLE event, and the direct test passes it to
 * host.Battles.start.
 */
package com.zenrerex.showdownhud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mirelio.rc.HostRun;

/** The field-effect bar fed by Cobblemon's messages, the movable and resizable log and its saved layout; the turn counters. */
class ShowdownHudTest {
    /**
     * One side's value is written as a fraction and the other's as a percentage, so the spec
     * carries both forms.
     */
    static final String SPEC = "Ash Pikachu:35/50 vs Gary Eevee:60%", BATTLE = "battle " + SPEC;

    @TempDir Path dir;

    @Test
    void theEffectBarShowsTheTurnTheWeatherAndSideConditions() throws Exception {
        // Rain starts after the turn 1 message and the bar is read at turn 3, which frame 0 shows
        // as 3 turns left, 6 if extended. Frame 1 is the second render, after the click at 163,25,
        // and it holds the Reflect entry.
        String out = HostRun.run(dir, "join", BATTLE, "msg cobblemon.battle.turn 1", "msg cobblemon.battle.weather.raindance.start",
                "msg cobblemon.battle.sidestart.ally.reflect", "msg cobblemon.battle.turn 3", "open battle",
                "click 320 18", "render", "click 163 25", "render");
        List<String> frames = HostRun.frames(out);
        // Newlines on both sides of each name make the match a whole text line, so Turn 3 cannot
        // match inside a longer line.
        assertTrue(frames.get(0).contains("\nTurn 3\n") && frames.get(0).contains("\nRain\n")
                && frames.get(0).contains("3 turns left (6 if extended)"), frames.get(0));
        assertTrue(frames.get(1).contains("\nReflect\nYour side\n"), frames.get(1));
    }

    @Test
    void theLogIsMovedAndResizedAndAGripClickTogglesItsHeightAndTheLayoutIsSaved() throws Exception {
        // The first drag goes from 500,300 to 400,200 and the second from 520,222 to 560,262, then
        // a click lands on that same spot; the four saved values are the end state of all three.
        HostRun.run(dir, "join", BATTLE, "open battle", "drag 500 300 400 200", "drag 520 222 560 262", "click 560 262", "render");
        Properties saved = new Properties();
        try (Reader in = Files.newBufferedReader(dir.resolve("config/cobblemon_showdown_hud.properties"))) { saved.load(in); }
        assertEquals("209", saved.getProperty("chat.width"));
        assertEquals("55", saved.getProperty("chat.height"));
        assertEquals("72", saved.getProperty("chat.right"));
        assertEquals("130", saved.getProperty("chat.bottom"));
    }

    /**
     * Wraps each argument with method_43470, builds the message with method_43469 under the
     * cobblemon.battle. key prefix, and hands it to BattleTracker.onMessages as a one-element
     * list.
     */
    static void message(String key, String... args) {
        Object[] texts = new Object[args.length];
        for (int i = 0; i < args.length; i++) texts[i] = class_2561.method_43470(args[i]);
        BattleTracker.onMessages(List.of(class_2561.method_43469("cobblemon.battle." + key, texts)));
    }

    @Test
    void effectsCountTheirTurnsFromTheirStartAndSideConditionsStackUpToTheirLimit() {
        host.Battles.start(new class_310(), SPEC);
        message("weather.raindance.start");
        message("turn", "3");
        message("turn", "12");
        // A turn argument that is not a number leaves the counter at 12.
        message("turn", "x");
        assertEquals(12, BattleTracker.turn());
        assertEquals(1, BattleTracker.weather.turnsLeft());
        message("weather.sandstorm.upkeep");
        assertEquals(-1, BattleTracker.weather.turnsLeft());
        for (int i = 0; i < 4; i++) message("sidestart.ally.spikes");
        message("sidestart.foe.reflect");
        assertEquals(3, BattleTracker.allySide.get("spikes").layers);
        assertEquals(5, BattleTracker.foeSide.get("reflect").turnsLeft());
    }
}
