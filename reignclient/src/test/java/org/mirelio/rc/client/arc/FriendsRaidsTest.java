/*
 * Runs the friends and raids screens in the host. Server messages are fed in as ArcNet receive
 * lines built by PhoneTest.arc. The JSON the client sends back is matched through sent, and
 * rendered text is read from HostRun.frames. The raid menu is opened twice from the same MENU
 * message and then turned off with raidsOn false.
 */
package org.mirelio.rc.client.arc;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mirelio.rc.client.arc.PhoneTest.arc;

import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mirelio.rc.HostRun;

/** The friends screen and the raids screen. */
class FriendsRaidsTest {
    @TempDir Path dir;

    /**
     * One id is used for the friend entry, the chat thread and the expected chat_open and
     * chat_send messages, so those sends can only match if the click chose Ash.
     */
    static final String ASH = "00000000-0000-0000-0000-00000000000a";

    /**
     * The sent JSON sits inside a string field, so each single quote becomes backslash-quote;
     * {'t':'friends'} becomes sent reignarc:msg {"json":"{\"t\":\"friends\"}"}.
     */
    static String sent(String json) {
        return "sent reignarc:msg {\"json\":\"" + json.replace("'", "\\\"") + "\"}";
    }

    @Test
    void friendsScreenAddsAFriendAndChats() throws Exception {
        // Opens home and clicks a tile, which sends the friends and chats requests, and the test
        // then feeds both replies. It types Brock and clicks to add him, clicks Ash's row, loads
        // his thread, then types and presses ENTER to reply.
        String out = HostRun.run(dir, "join", arc("{'t':'home','open':true}"), "click 400 226",
                arc("{'t':'friends','friends':[{'id':'" + ASH + "','name':'Ash','online':true,'world':'Safari','last':0}],'requests':[],'outgoing':[],'blocked':[]}"),
                arc("{'t':'chats','chats':[{'id':'" + ASH + "','name':'Ash','unread':1,'lastT':1,'seen':0,'lastMine':false,'lastText':'Trade?'}]}"),
                "click 416 147", "type Brock", "click 416 162", "click 203 132", "render",
                arc("{'t':'thread','id':'" + ASH + "','msgs':[{'mine':false,'t':1,'text':'Trade?'}],'seen':0}"),
                "type Sure!", "press ENTER", "render");
        assertTrue(out.contains(sent("{'t':'friends'}")) && out.contains(sent("{'t':'chats'}")), out);
        assertTrue(out.contains(sent("{'t':'friend_add','name':'Brock'}")), out);
        assertTrue(out.contains(sent("{'t':'chat_open','id':'" + ASH + "'}")), out);
        assertTrue(out.contains(sent("{'t':'chat_send','id':'" + ASH + "','text':'Sure!'}")), out);
        List<String> frames = HostRun.frames(out);
        // The last frame is rendered after both the thread load and the sent reply, so it must
        // show the old message and the new one.
        String thread = frames.get(frames.size() - 1);
        assertTrue(thread.contains("Trade?\n") && thread.contains("Sure!\n"), thread);
    }

    /**
     * Raids are on, 2 of 3 charges are left, and one event, boss1, is listed; all single quotes
     * are replaced by arc when used.
     */
    static final String MENU = "{'t':'raid_menu','open':true,'raidsOn':true,'menu':{'raidItem':'minecraft:nether_star','raidModel':0,"
            + "'charges':2,'max':3,'readyAt':0,'enabled':true,'follower':false,'mega':false,'group':[],'events':[{'id':'boss1',"
            + "'name':'Titan Onix','boss':'','color':-1,'ends':9999999999999,'total':5000,'goal':10000,'mine':1200,'rank':3,"
            + "'players':17,'top':[{'name':'Ash','damage':2000}],'readyAt':0,'left':2,'max':3}]}}";

    @Test
    void raidsScreenStartsRaidsAndSaysWhenTheyAreOff() throws Exception {
        // The first click pair, on the open menu, sends raid_launch, and the second pair, after
        // closing and reopening, sends raid_event. Both pairs end on (369, 196). The final message
        // has raidsOn false and no open flag.
        String out = HostRun.run(dir, "join", arc(MENU), "render", "click 413 239", "click 369 196", "close", arc(MENU), "click 251 238",
                "click 369 196", arc("{'t':'raid_menu','raidsOn':false}"), "render");
        assertTrue(out.contains("screen org.mirelio.rc.client.arc.RaidsScreen"), out);
        assertTrue(HostRun.frames(out).get(0).contains("Titan Onix"), out);
        assertTrue(out.contains(sent("{'t':'raid_launch','mega':false}")), out);
        assertTrue(out.contains(sent("{'t':'raid_event','id':'boss1'}")), out);
        // The second frame follows the raidsOn false message, so the already open screen must
        // switch to the notice.
        assertTrue(HostRun.frames(out).get(1).contains("Raids are not available on this server"), out);
    }
}
