/*
 * Runs one host session over phone settings, toasts and the overlay bell panel. A friends message
 * supplies one pending request and one blocked player, then clicks change settings and unblock
 * Gary while alerts arrive in the gts and events categories. The test counts toasts in the log,
 * reads the saved client.json, and compares bell-panel frames before and after a clear click.
 */
package org.mirelio.rc.client.arc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mirelio.rc.client.arc.FriendsRaidsTest.sent;
import static org.mirelio.rc.client.arc.PhoneTest.arc;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mirelio.rc.HostRun;

/** Settings, the overlay's bell panel and toasts gated by the settings. */
class SettingsOverlayTest {
    @TempDir Path dir;

    /**
     * Builds an ArcNet alert step with a fixed gts icon and body; only the title and category
     * vary.
     */
    static String alert(String title, String cat) {
        return arc("{'t':'alert','icon':'gts','title':'" + title + "','body':'b','cat':'" + cat + "'}");
    }

    @Test
    void settingsGateToastsAndTheBellPanelListsAndClears() throws Exception {
        String out = HostRun.run(dir, "join",
                arc("{'t':'friends','friends':[],'requests':[{'id':'00000000-0000-0000-0000-00000000000b','name':'Misty','online':false,'world':'','last':0}],"
                        + "'outgoing':[],'blocked':[{'id':'00000000-0000-0000-0000-00000000000c','name':'Gary','online':false,'world':'','last':0}]}"),
                arc("{'t':'home','open':true}"), "click 448 101", "click 302 149", alert("Quiet", "gts"), "click 302 149",
                "click 445 196", alert("Hidden", "gts"), alert("Shown", "events"), "click 295 218", "click 295 218",
                "click 459 101", "render", "click 450 115", "render");
        assertTrue(out.contains("screen org.mirelio.rc.client.arc.SettingsScreen"), out);
        // Splitting on "\ntoast " yields one more piece than there are toasts, so this asserts
        // exactly one toast.
        assertEquals(1, out.split("\ntoast ").length - 1, out);
        // That toast must come after the Shown alert, so the Quiet and Hidden alerts produced none
        // under the settings in force.
        assertTrue(out.indexOf("\ntoast ") > out.indexOf("'Shown'".replace('\'', '"')), out);
        assertTrue(out.contains(sent("{'t':'unblock','id':'00000000-0000-0000-0000-00000000000c'}")), out);
        // Settings are written to config/reignarc/client.json under the run folder.
        String saved = Files.readString(dir.resolve("config/reignarc/client.json"));
        assertTrue(saved.contains("\"doNotDisturb\": false") && saved.contains("\"gts\""), saved);
        List<String> frames = HostRun.frames(out);
        // The first bell frame lists the request and the Quiet alert stamped "just now"; after the
        // clear click the alert entries are gone but the request remains.
        assertTrue(frames.get(0).contains("1 friend request\n") && frames.get(0).contains("Quiet\n") && frames.get(0).contains("just now"), frames.get(0));
        assertFalse(frames.get(1).contains("just now"), frames.get(1));
        assertTrue(frames.get(1).contains("1 friend request\n"), frames.get(1));
    }
}
