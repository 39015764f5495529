/*
 * Drives the arc phone's home screen in host runs. arc turns JSON into a received ArcNet step, and
 * APPS supplies three tiles with different targets: a url, a server command and a phone screen.
 * The tests check the rendered home text, the messages sent back and the screen changes when tiles
 * and the back control are clicked.
 */
package org.mirelio.rc.client.arc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mirelio.rc.HostRun;

/** Home phone, app tiles and the back stack, through the arc channel. */
class PhoneTest {
    @TempDir Path dir;

    /**
     * Returns a step line for HostRun.run; single quotes become double quotes, so values cannot
     * contain apostrophes.
     */
    static String arc(String json) {
        return "recv org.mirelio.rc.arc.ArcNet json=" + json.replace('\'', '"');
    }

    /**
     * Tile order matters: Wiki (index 0) opens a url, Arena (index 1) runs as server and sends
     * home_run with i 1, and Pals (index 2) opens the friends screen.
     */
    static final String APPS = "'apps':["
            + "{'name':'Wiki','item':'','model':0,'icon':'star','color':'#3B78C4','command':'','runAs':'','close':false,'menu':'','url':'https://wiki.example','open':'','badge':''},"
            + "{'name':'Arena','item':'','model':0,'icon':'raid','color':'#C8443E','command':'arena','runAs':'server','close':false,'menu':'','url':'','open':'','badge':''},"
            + "{'name':'Pals','item':'','model':0,'icon':'user','color':'#3E9B4C','command':'','runAs':'','close':false,'menu':'','url':'','open':'friends','badge':''}]";

    @Test
    void homeMessageOpensThePhoneWithItsData() throws Exception {
        // The first home message carries full data. The second, sent after a close, carries only
        // open, yet its render must still greet with {name} filled in as Trainer.
        String out = HostRun.run(dir, "join",
                arc("{'t':'home','open':true,'online':42,'bp':[7,120,300,2,50],'greetings':['Hi {name}!'],'defaultGreetings':false,"
                        + APPS + ",'events':[{'id':'ev1','title':'Shiny hour','desc':'Double odds','ends':9999999999999,'warp':'spawn'}],"
                        + "'news':[{'text':'GTS sale: Pikachu','icon':'gts','t':1}]}"),
                "render", "close", arc("{'t':'home','open':true}"), "render", "click 442 203");
        List<String> frames = HostRun.frames(out);
        String home = frames.get(0);
        assertTrue(frames.get(1).contains("Hi Trainer!"), frames.get(1));
        // From bp [7,120,300,2,50], the first value shows as "Level 7", the fifth as "/ 50" and
        // the fourth as "2 rewards to claim".
        for (String s : List.of("Welcome back, Trainer", "Wiki", "Arena", "Pals", "Level 7 / 50", "2 rewards to claim", "Shiny hour", "GTS sale: Pikachu", "42 online"))
            assertTrue(home.contains(s), s + " in\n" + home);
        // The final click on the event sends event_warp for ev1, matched in its escaped form
        // inside the sent line.
        assertTrue(out.contains("{\\\"t\\\":\\\"event_warp\\\",\\\"id\\\":\\\"ev1\\\"}"), out);
    }

    @Test
    void appTilesRunTheirTargetAndBackReturns() throws Exception {
        // The three clicks on row 147 hit the Wiki, Arena and Pals tiles in order. (502, 178) then
        // goes back from FriendsScreen, and a home message with no apps is followed by another
        // click at the first tile's spot.
        String out = HostRun.run(dir, "join", arc("{'t':'home','open':true," + APPS + "}"), "click 200 147", "click 240 147",
                "click 280 147", "click 502 178", arc("{'t':'home','open':true,'apps':[]}"), "click 200 147");
        assertTrue(out.contains("url https://wiki.example"), out);
        assertTrue(out.contains("sent reignarc:msg {\"json\":\"{\\\"t\\\":\\\"home_run\\\",\\\"i\\\":1}\"}"), out);
        // (?s) lets .* cross line breaks; any number of sent lines may sit between the back click
        // and the MainMapScreen line.
        assertTrue(out.matches("(?s).*FriendsScreen\n> click 502 178\n(sent [^\n]*\n)*screen org.mirelio.rc.client.MainMapScreen\n.*"), out);
        assertTrue(out.contains("command minimap open"), out);
    }
}
