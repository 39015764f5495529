/*
 * Drives the Rifts donut kitchen through HostRun. A State packet opens DonutScreen, and scripted
 * clicks and keys must print the matching rifts:kitchen_action sends. A second State must refresh
 * the open screen rather than open another. A render at GUI scale 4 must print the same text as
 * the first render.
 */
package fr.zenrerex.rifts.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mirelio.rc.HostRun;

/** The kitchen state opens the donut screen, and its clicks send the kitchen actions; its fixed scale and characters. */
class DonutKitchenTest {
    /**
     * Records are split by escaped newlines and fields by escaped tabs, which become real newlines
     * and tabs once the JSON string is decoded; the berry ids on the B lines are what the screen
     * prints as Oran Berry and Cheri Berry.
     */
    static final String STATE = "recv fr.zenrerex.rifts.client.RiftsClient$State {\"data\":\""
            + "S\\t10\\t120\\t35\\t2\\t60\\t3,1,0,0,0\\t0\\t8\\t1\\t5\\t50\\nO\\tcobblemon:oran_berry\\n"
            + "B\\tcobblemon:oran_berry\\t5\\t5\\t3,0,1,0,0\\t1\\t40\\nB\\tcobblemon:cheri_berry\\t2\\t2\\t0,4,0,0,0\\t2\\t30\"}";

    @TempDir Path dir;

    @Test
    void kitchenStateOpensTheScreenAndClicksSendActions() throws Exception {
        // The same click at 65,62 sends add with a last field of 0 when plain and 1 with shift
        // held; the other sends are checked only for presence, so their order in the output is not
        // tested.
        String out = HostRun.run(dir, "join", STATE, "render",
                "click 65 62", "shift on", "click 65 62", "shift off",
                "click 450 250", "click 560 194", "click 300 270", "press ESCAPE");
        assertTrue(out.contains("screen fr.zenrerex.rifts.client.DonutScreen"), out);
        assertTrue(out.contains("text Oran Berry") && out.contains("text Cheri Berry"), out);
        assertTrue(out.contains("sent rifts:kitchen_action {\"data\":\"add\\tcobblemon:oran_berry\\t0\"}"), out);
        assertTrue(out.contains("sent rifts:kitchen_action {\"data\":\"add\\tcobblemon:oran_berry\\t1\"}"), out);
        assertTrue(out.contains("sent rifts:kitchen_action {\"data\":\"clear\"}"), out);
        assertTrue(out.contains("sent rifts:kitchen_action {\"data\":\"bake\"}"), out);
        assertTrue(out.contains("sent rifts:kitchen_action {\"data\":\"remove\\t0\"}"), out);
        assertTrue(out.contains("sent rifts:kitchen_action {\"data\":\"close\"}"), out);
    }

    @Test
    void aNewStateReloadsTheOpenScreenAndFlavorChipsFilter() throws Exception {
        String out = HostRun.run(dir, "join", STATE, STATE.replace("oran_berry", "pecha_berry"), "click 75 34", "render");
        // The screen line being printed exactly once shows that the second State reloaded the open
        // DonutScreen instead of opening a new one.
        assertTrue(out.indexOf("screen fr.zenrerex.rifts.client.DonutScreen") == out.lastIndexOf("screen fr.zenrerex.rifts.client.DonutScreen"), out);
        // Only output from the last render on is checked, so berry names printed before the chip
        // click cannot satisfy or break the filter assertions.
        String frame = out.substring(out.lastIndexOf("> render"));
        assertTrue(frame.contains("text Pecha Berry"), frame);
        assertFalse(frame.contains("text Cheri Berry"), frame);
    }

    @Test
    void atAnyGuiScaleTheKitchenKeepsItsLayoutAndDrawsTheCharactersBeforeTheOrderCard() throws Exception {
        String out = HostRun.run(dir, "join", STATE, "render", "scale 4", "render", "click 280 97");
        assertEquals(HostRun.frames(out).get(0), HostRun.frames(out).get(1));
        String frame = HostRun.frames(out).get(1);
        // Frames keep print order, so the hoopa model line coming before Your Order means the
        // characters are drawn before the order card.
        int model = frame.indexOf("[model cobblemon:hoopa]\n");
        assertTrue(model >= 0 && model < frame.indexOf("Your Order") && !frame.contains("Rift time"), frame);
        assertTrue(out.contains("sent rifts:kitchen_action {\"data\":\"bake\"}"), out);
    }
}
