/*
 * Loads an icon, opens the Mega screen from a Menu message, then clicks recipes and the Craft
 * button, types a search, and checks the frames, the mega_craft lines sent and the toast from a
 * closing menu. menu holds two recipes. Gengarite has every ingredient at or past its need, 5/5
 * and 12/10, while Venusaurite has 1 of 4 emeralds.
 */
package org.mirelio.rc.client.mega;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mirelio.rc.HostRun;

/** The icon texture and the menu open the Mega screen; search, select, Craft and the message toast. */
class MegaTest {
    @TempDir Path dir;

    static String menu(boolean open, String message) {
        // The shard ingredient has no item id and names icon key "shard", which matches the key of
        // the Icon message sent before the menu.
        return ("recv org.mirelio.rc.net.MegaProtocol$Menu {'open':" + open + ",'recipes':["
                + "{'id':'gengarite','title':'Gengarite','species':'cobblemon:gengar','gem':'cobblemon:gengarite','ingredients':["
                + "{'item':'minecraft:diamond','name':'','icon':'','have':5,'need':5},{'item':'','name':'Mega shard','icon':'shard','have':12,'need':10}],'enabled':true},"
                + "{'id':'venusaurite','title':'Venusaurite','species':'','gem':'cobblemon:venusaurite','ingredients':["
                + "{'item':'minecraft:emerald','name':'','icon':'','have':1,'need':4}],'enabled':true}],'message':'" + message + "'}").replace('\'', '"');
    }

    @Test
    void menuOpensTheScreenSearchSelectCraftAndToast() throws Exception {
        String out = HostRun.run(dir, "join", "recv org.mirelio.rc.net.MegaProtocol$Icon {\"key\":\"shard\",\"png\":"
                        + "\"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEklEQVR42mM4YWPzHx9mGBkKAA++j8Gs8s0EAAAAAElFTkSuQmCC\"}",
                menu(true, ""), "render", "click 248 165", "click 425 249", "click 205 165", "click 425 249",
                "click 250 131", "type venu", "click 205 165", "render", menu(false, "You crafted a Gengarite!"), "render");
        // An empty-id craft message is sent just before the screen opens.
        assertTrue(out.contains("sent reignclient:mega_craft {\"id\":\"\"}\nscreen org.mirelio.rc.client.mega.MegaScreen"), out);
        List<String> frames = HostRun.frames(out);
        // The first frame shows Gengarite ready, its species model and the have/need pair 12 / 10.
        assertTrue(frames.get(0).contains("Ready to craft") && frames.get(0).contains("[model cobblemon:gengar]") && frames.get(0).contains("12 / 10"), frames.get(0));
        // After typing "venu", the list no longer shows Gengarite and the selected recipe reads as
        // missing items.
        assertTrue(frames.get(1).contains("Missing items") && !frames.get(1).contains("Gengarite"), frames.get(1));
        // Craft with Venusaurite selected sends nothing, since its emeralds fall short.
        assertFalse(out.contains("mega_craft {\"id\":\"venusaurite\"}"), out);
        assertTrue(out.contains("> click 425 249\nsent reignclient:mega_craft {\"id\":\"gengarite\"}"), out);
        // The message carried by the closing menu still shows on the last frame.
        assertTrue(frames.get(2).contains("You crafted a Gengarite!"), frames.get(2));
    }
}
