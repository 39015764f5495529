/*
 * Drives a host run through joins and key presses and searches the text log it returns. The first
 * test expects each listed entrypoint line and a single cosmetic sync send across two joins. The
 * second expects each key binding to echo as "> key ..." followed directly by its command line.
 * Each test runs in its own temporary folder.
 */
package org.mirelio.rc.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mirelio.rc.HostRun;

/** The start (entrypoints and the cosmetic SYNC on join; the battle and kitchen tests show the mixins apply) and the key bindings. */
class StartTest {
    /**
     * Exact log line expected when the client sends the cosmetic payload with action 3 and an
     * empty id.
     */
    static final String SYNC = "sent reignclient:cosmetic_action_v1 {\"action\":3,\"id\":\"\"}";

    @TempDir Path dir;

    @Test
    void everyEntrypointStartsAndJoinSendsTheCosmeticSync() throws Exception {
        // The refusal step comes between the two joins, so the second server does not accept the
        // channel and the payload should appear once only.
        String out = HostRun.run(dir, "join", "disconnect", "refuse reignclient:cosmetic_action_v1", "join");
        for (String s : List.of("modmenu org.mirelio.rc.client.ReignModMenu",
                "client org.mirelio.rc.client.ReignClientMod", "client org.mirelio.rc.client.MapDetailClient", "client fr.zenrerex.rifts.client.RiftsClient",
                "client fr.zenrerex.safari.client.SafariClient", "client org.mirelio.rc.client.battlepass.BattlePassClient",
                "client org.mirelio.rc.client.pokedex.ResearchEntry", "client org.mirelio.rc.client.arc.ArcClient"))
            assertTrue(out.contains(s), s + " in\n" + out);
        // Sent on the first join only: the second server does not accept the payload.
        assertTrue(out.indexOf(SYNC) > 0 && out.indexOf(SYNC) == out.lastIndexOf(SYNC), out);
    }

    @Test
    void keysSendTheirCommandsAndTheMapKeyShowsTheCachedMenuFirst() throws Exception {
        // The map key is pressed twice: once before any map menu has arrived, and again after
        // MapScreensTest.MENU is received and its screen closed.
        String out = HostRun.run(dir, "join", "key arcphone", "key trainer_card", "key cosmetics", "key gts", "key radar", "key map",
                MapScreensTest.MENU, "close", "key map");
        // One contiguous block, so each key's command must follow its echo with nothing in
        // between; trainer_card maps to trainercard and radar to pokeradar.
        assertTrue(out.contains("> key arcphone\ncommand arcphone\n> key trainer_card\ncommand trainercard\n> key cosmetics\ncommand cosmetics\n"
                + "> key gts\ncommand gts\n> key radar\ncommand pokeradar\n> key map\ncommand minimap open\n"), out);
        // After the menu has been received, the last map press must put MainMapScreen on screen
        // before the minimap command goes out.
        assertTrue(out.endsWith("> key map\nscreen org.mirelio.rc.client.MainMapScreen\ncommand minimap open\n"), out);
        // Any step the host could not handle would show as "unhandled" in the log.
        assertFalse(out.contains("unhandled"), out);
    }
}
