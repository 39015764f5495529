/*
 * Opens the Pokédex on a species, clicks the Research tab and checks the research_request sent and
 * the panels built from PokedexNet State messages, including states that lack fields. state
 * escapes the JSON's quotes so the whole document travels as one string field.
 */
package org.mirelio.rc.client.pokedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mirelio.rc.HostRun;

/** The Research tab on the Pokédex, through pokedexcommand:research_request and research_state. */
class ResearchTabTest {
    static final String REQUEST = "sent pokedexcommand:research_request {\"message\":\"species:cobblemon:bulbasaur\"}";
    /** The Research tab: the last slot of the re-spread tab row. */
    static final String TAB = "click 451 261";

    /**
     * Quotes are escaped, but backslashes are not, so the JSON passed in must contain none.
     */
    static String state(String json) {
        return "recv org.mirelio.rc.client.pokedex.PokedexNet$State {\"json\":\"" + json.replace("\"", "\\\"") + "\"}";
    }

    @TempDir Path dir;

    @Test
    void tabAsksForTheSelectedSpeciesAndShowsItsResearch() throws Exception {
        // Hovering at two heights shows the catch task's progress line and then the completion
        // reward. After the channel is refused, reopening and clicking the same spot must send
        // nothing.
        String out = HostRun.run(dir, "join", "open pokedex", "pokedex select cobblemon:bulbasaur", "render", TAB,
                state("{\"species\":\"cobblemon:bulbasaur\",\"points\":30,\"toComplete\":100,\"completionReward\":\"Shiny Charm\","
                        + "\"tasks\":[{\"type\":\"catch\",\"count\":4,\"thresholds\":[1,5],\"points\":[5,10],\"rewards\":{\"5\":\"3 Poké Balls\"}},"
                        + "{\"type\":\"use_move\",\"move\":\"vinewhip\",\"count\":2,\"thresholds\":[2]}]}"),
                "move 400 225", "render", "move 400 214", "render",
                "refuse pokedexcommand:research_request", "open pokedex", "pokedex select cobblemon:bulbasaur", TAB);
        List<String> f = HostRun.frames(out);
        // Before the tab click, the frame still shows the first tab for the selected species.
        assertTrue(f.get(0).contains("Tab 1 · bulbasaur"), f.get(0));
        // One request: the tab's click; the panel's frames wait out the 5 s throttle, and a refused channel has no tab.
        assertEquals(out.indexOf(REQUEST), out.lastIndexOf(REQUEST), out);
        assertTrue(out.contains(REQUEST), out);
        // The use_move task's move id "vinewhip" is shown capitalised in the task label.
        assertTrue(f.get(1).contains("RESEARCH\n30/100 pts\n5\n1\n4\nNumber caught\n2\n2\nTimes you used Vinewhip\n"), f.get(1));
        // Thresholds 1 and 5 with count 4: the first is passed, so the next is 5, paying points[1]
        // = 10 with the reward keyed "5".
        assertTrue(f.get(1).contains("Next: 4/5  +10 pts  -  3 Poké Balls"), f.get(1));
        assertFalse(f.get(1).contains("Tab 1"), f.get(1));
        assertTrue(f.get(2).contains("Completion reward: Shiny Charm"), f.get(2));
    }

    @Test
    void statesWithMissingFieldsShowWhatTheyHave() throws Exception {
        // A state without species and a non-JSON state both leave the panel loading. Null tasks
        // give an empty panel, and a task with only a type still renders.
        List<String> f = HostRun.frames(HostRun.run(dir, "join", "open pokedex", "pokedex select cobblemon:bulbasaur", TAB,
                state("{\"points\":5}"), state("not json"), "render",
                state("{\"species\":\"cobblemon:bulbasaur\",\"tasks\":null}"), "render",
                state("{\"species\":\"cobblemon:bulbasaur\",\"tasks\":[{\"type\":\"defeat\"}]}"), "move 400 225", "render"));
        assertTrue(f.get(0).contains("Loading research..."), f.get(0));
        // Without points or toComplete, both read as 0.
        assertTrue(f.get(1).contains("RESEARCH\n0/0 pts\n"), f.get(1));
        // A task with no thresholds counts as complete and worth 0 points.
        assertTrue(f.get(2).endsWith("0\nNumber defeated\nTask complete! (0 pts)\n"), f.get(2));
    }
}
