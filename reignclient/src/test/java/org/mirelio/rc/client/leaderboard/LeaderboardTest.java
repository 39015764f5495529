/*
 * Feeds canned Board messages to the leaderboard screen and checks the page and tab requests, the
 * saved rank memory and the rank-change marks shown on a later visit. row builds a player row
 * whose UUID ends in the single digit n, so n stays between 0 and 9. board wraps rows with the
 * viewer's own row, which always uses n 9 and the name Trainer.
 */
package org.mirelio.rc.client.leaderboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mirelio.rc.HostRun;

/** The board, its pages and tabs, and the rank change since the last visit (RankMemory). */
class LeaderboardTest {
    @TempDir Path dir;

    static String row(int rank, int n, String name) {
        return "{'rank':" + rank + ",'id':'00000000-0000-0000-0000-00000000000" + n + "','name':'" + name + "','a':10,'b':20}";
    }

    static String board(int tab, int page, int you, String... rows) {
        return ("recv org.mirelio.rc.net.LeaderboardProtocol$Board {'open':true,'tab':" + tab + ",'page':" + page + ",'pages':2,'players':12,"
                + "'total':100,'rows':[" + String.join(",", rows) + "],'you':" + row(you, 9, "Trainer") + "}").replace('\'', '"');
    }

    @Test
    void pagesAndTabsAskTheServerAndRanksAreRememberedAcrossVisits() throws Exception {
        // Page 0 has Misty 2, Ash 1 and Brock unranked, and the viewer is 14. The next-page click
        // and page 1 follow, then a wheel each way and a tab click. ESCAPE closes the screen, and
        // a new page 0 arrives with new ranks.
        String out = HostRun.run(dir, "join", board(0, 0, 14, row(1, 1, "Ash"), row(2, 2, "Misty"), row(0, 4, "Brock")), "click 450 234",
                board(0, 1, 14, row(11, 3, "Gary")), "scroll 320 180 -1", "scroll 320 180 1", "click 236 116", "press ESCAPE",
                board(0, 0, 9, row(1, 2, "Misty"), row(2, 1, "Ash"), row(3, 4, "Brock")), "render");
        List<String> asked = Pattern.compile("sent reignclient:leaderboard_request (\\S+)").matcher(out).results().map(m -> m.group(1)).toList();
        // The wheel past the last page sends nothing.
        assertEquals(List.of("{\"tab\":0,\"page\":1}", "{\"tab\":0,\"page\":0}", "{\"tab\":1,\"page\":0}"), asked);
        // Memory keys are "tab:uuid", so Gary's page-1 rank of 11 on tab 0 is stored even though
        // he never appears on page 0.
        assertTrue(Files.readString(dir.resolve("config/reignclient-leaderboard-seen.json")).contains("\"0:00000000-0000-0000-0000-000000000003\":11"));
        String again = HostRun.frames(out).get(0);
        // Brock was unranked (0) last time: no arrow now.
        assertTrue(again.contains("1\n1\nMisty\n") && again.contains("2\n1\nAsh\n") && again.contains("3\n—\nBrock\n"), again);
        // The viewer went from 14 to 9, which shows as a gain of 5.
        assertTrue(again.contains("#9\n5\nTrainer\n+5 since last visit\n"), again);
    }
}
