/*
 * Tests the safari quest screens and HUD through HostRun, checking the safarizone:ui_action sends
 * and the text of rendered frames. state() wraps a JSON message into a SafariNet$State receive
 * event. The quest log opens from the safari_quests key, and an npc state reopens QuestScreen with
 * that npc attached to its actions. HUD states show or hide the tracked quest.
 */
package fr.zenrerex.safari.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mirelio.rc.HostRun;

/** Quest log and HUD, through the safarizone channels. */
class SafariTest {
    /**
     * Quotes are escaped so the whole JSON becomes one string under data; for example
     * {"type":"hud"} is sent as {\"type\":\"hud\"}.
     */
    static String state(String json) {
        return "recv fr.zenrerex.safari.client.SafariNet$State {\"data\":\"" + json.replace("\"", "\\\"") + "\"}";
    }

    /**
     * q1 is an active main quest at 1 of 3 and q2 is an available side quest; the log tracks the
     * first and the npc view accepts the second.
     */
    static final String QUESTS = "[{\"id\":\"q1\",\"title\":\"Catch three Oddish\",\"kind\":\"main\",\"status\":\"active\","
            + "\"objectives\":[{\"text\":\"Catch Oddish\",\"progress\":1,\"goal\":3}],\"rewards\":[]},"
            + "{\"id\":\"q2\",\"title\":\"Find the lost hat\",\"kind\":\"side\",\"status\":\"available\","
            + "\"objectives\":[{\"text\":\"Find the hat\",\"progress\":0,\"goal\":1}],\"rewards\":[]}]";

    @TempDir Path dir;

    @Test
    void questKeyAsksForTheLogAndItsButtonsSendActions() throws Exception {
        // The click at 354,250 is made twice. With the log open it sends track for q1. After the
        // npc state and the click at 240,140, it sends accept for q2 with the npc id warden.
        String out = HostRun.run(dir, "join", "key safari_quests",
                state("{\"type\":\"log\",\"quests\":" + QUESTS + "}"), "render", "click 354 250",
                state("{\"type\":\"npc\",\"npc\":\"warden\",\"name\":\"Warden\",\"quests\":" + QUESTS + "}"),
                "click 240 140", "render", "click 354 250");
        assertTrue(out.contains("sent safarizone:ui_action {\"data\":\"{\\\"action\\\":\\\"open_log\\\"}\"}"), out);
        assertTrue(out.contains("text Catch three Oddish") && out.contains("text Find the lost hat"), out);
        assertTrue(out.contains("{\\\"action\\\":\\\"track\\\",\\\"quest\\\":\\\"q1\\\"}"), out);
        assertTrue(out.indexOf("screen fr.zenrerex.safari.client.QuestScreen") != out.lastIndexOf("screen fr.zenrerex.safari.client.QuestScreen"), out);
        assertTrue(out.contains("{\\\"action\\\":\\\"accept\\\",\\\"quest\\\":\\\"q2\\\",\\\"npc\\\":\\\"warden\\\"}"), out);
    }

    @Test
    void aRowScrolledPartlyUnderTheTopIsNotHitOverTheNextRow() throws Exception {
        String quests = IntStream.range(0, 12).mapToObj(i -> "{\"id\":\"q" + i + "\",\"title\":\"Quest " + i
                + "\",\"kind\":\"side\",\"status\":\"active\",\"objectives\":[],\"rewards\":[]}").collect(Collectors.joining(","));
        List<String> lines = new ArrayList<>(List.of("join", "key safari_quests", state("{\"type\":\"log\",\"quests\":[" + quests + "]}")));
        // Twelve scroll events of -1 over twelve quests take the list to its end.
        lines.addAll(Collections.nCopies(12, "scroll 200 200 -1"));
        // Scrolled to the end, Quest 3's row is cut by the list top; the click is on the top edge of Quest 4's row.
        lines.addAll(List.of("click 250 128", "render"));
        String frame = HostRun.frames(HostRun.run(dir, lines.toArray(String[]::new))).get(0);
        // The detail header reads Quest 4, so the click picked the fifth row and not Quest 3,
        // which is partly hidden above it.
        assertTrue(frame.contains("SIDE QUEST\nQuest 4\n"), frame);
    }

    @Test
    void hudShowsTheTrackedQuestOnlyWhileShownAndNoScreenIsOpen() throws Exception {
        String hud = state("{\"type\":\"hud\",\"show\":true,\"quest\":{\"title\":\"Catch three Oddish\",\"kind\":\"main\","
                + "\"status\":\"active\",\"objectives\":[{\"text\":\"Catch Oddish\",\"progress\":1,\"goal\":3}]}}");
        // Frame 0 has the HUD and frame 1 follows show false. Frame 2 follows the HUD state sent
        // again and then a second join.
        List<String> frames = HostRun.frames(HostRun.run(dir, "join", hud, "render",
                state("{\"type\":\"hud\",\"show\":false}"), "render", hud, "join", "render"));
        assertTrue(frames.get(0).contains("★ Catch three Oddish\n") && frames.get(0).contains("Catch Oddish"), frames.get(0));
        assertFalse(frames.get(1).contains("Oddish"), frames.get(1));
        assertFalse(frames.get(2).contains("Oddish"), frames.get(2));
    }
}
