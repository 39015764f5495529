/*
 * Calls ArcClient.receive directly with JSON messages and checks the static fields and helpers
 * that the phone screens read: friend positions, the chat list and open thread, unread counts and
 * raid state. The fields are static and shared between tests, so client() rebuilds a known
 * starting point before each test. The last two tests check the click order and text trimming
 * expected from Mk.Hits and Mk.fit.
 */
package org.mirelio.rc.client.arc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_310;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the phone screens rest on: ArcClient's state updates and Mk's hit order and text fitting. */
class ArcRulesTest {
    /**
     * Runs before each test: creates a class_310, empties the chat list and clears threadId so
     * that no earlier test's thread stays open.
     */
    @BeforeEach
    void client() {
        new class_310();
        ArcClient.receive("{\"t\":\"chats\",\"chats\":[]}");
        ArcClient.threadId = "";
    }

    /**
     * Lets the JSON be written with single quotes; every ' becomes ", so a value here cannot
     * contain an apostrophe.
     */
    static void arc(String json) {
        ArcClient.receive(json.replace('\'', '"'));
    }

    @Test
    void friendPositionsAreANewListEachTime() {
        arc("{'t':'friendpos','positions':[{'name':'Ash','x':1,'z':2}]}");
        List<ArcClient.Pos> first = ArcClient.positions;
        arc("{'t':'friendpos','positions':[{'name':'Ash','x':1,'z':2}]}");
        // Two identical messages must leave two different list objects, so a reference to the old
        // list keeps its old contents.
        assertNotSame(first, ArcClient.positions);
        assertEquals(List.of(new ArcClient.Pos("Ash", 1, 2)), ArcClient.positions);
    }

    @Test
    void threadsAndUnreadCounts() {
        arc("{'t':'chats','chats':[{'id':'a','name':'Ash','unread':2,'lastT':5,'seen':0,'lastMine':false,'lastText':'hi'}]}");
        arc("{'t':'msg','id':'b','name':'Brock','msg':{'mine':false,'t':7,'text':'yo'}}");
        // 2 unread from Ash plus 1 from the new message in thread b gives 3, and b moves to the
        // front of the list.
        assertEquals(3, ArcClient.unreadMessages());
        assertEquals("b", ArcClient.chats.get(0).id());
        ArcClient.openChat("a", "Ash");
        assertEquals("a", ArcClient.threadId);
        // Opening thread a clears its 2 unread, which leaves the 1 from b.
        assertEquals(1, ArcClient.unreadMessages());
        arc("{'t':'thread','id':'b','msgs':[{'mine':false,'t':1,'text':'old'}]}");
        // A thread message for b while a is open is ignored, so threadLoaded stays false.
        assertFalse(ArcClient.threadLoaded);
        arc("{'t':'thread','id':'a','msgs':[{'mine':false,'t':1,'text':'old'}],'seen':3}");
        arc("{'t':'msg','id':'a','name':'Ash','msg':{'mine':true,'t':9,'text':'new'}}");
        assertEquals(List.of("old", "new"), ArcClient.threadList().stream().map(ArcClient.Msg::text).toList());
        assertEquals(3, ArcClient.threadSeen);
        // The new message is flagged mine, so it adds no unread count; b's 1 remains.
        assertEquals(1, ArcClient.unreadMessages());
        assertEquals("new", ArcClient.chat("a").lastText());
        arc("not json");
        // Text that is not JSON changes nothing: a and b are still the only chats.
        assertEquals(2, ArcClient.chats.size());
    }

    @Test
    void raidInviteIsPendingUntilItExpires() {
        // An expiry one minute ahead keeps the invite pending; the second message uses 1, which is
        // already past.
        long later = ArcClient.now() + 60_000;
        arc("{'t':'raid_state','raidsOn':true,'group':[{'id':'a','name':'Ash','online':true,'leader':true}],'leader':false,"
                + "'invite':{'id':'a','name':'Ash','until':" + later + "}}");
        assertTrue(ArcClient.raidInvitePending() && ArcClient.inRaidGroup("a") && !ArcClient.inRaidGroup("b"));
        arc("{'t':'raid_state','raidsOn':true,'group':[],'leader':false,'invite':{'id':'a','name':'Ash','until':1}}");
        assertFalse(ArcClient.raidInvitePending());
    }

    @Test
    void hitsTestTheNewestRegionFirst() {
        Mk.Hits hits = new Mk.Hits();
        List<String> ran = new ArrayList<>();
        // The backdrop covers the button's area and is added first. A click at (110, 110) falls
        // inside both but must run only the button, (5, 5) runs only the backdrop, and (900, 5)
        // runs nothing and returns false.
        hits.add(0, 0, 780, 440, () -> ran.add("backdrop"));
        hits.add(100, 100, 50, 20, () -> ran.add("button"));
        assertTrue(hits.click(110, 110));
        assertTrue(hits.click(5, 5));
        assertFalse(hits.click(900, 5));
        assertEquals(List.of("button", "backdrop"), ran);
    }

    @Test
    void fitTrimsWithAnEllipsisOnlyWhenTooWide() {
        String s = "A rather long player name";
        // With a 10 000 wide limit the string is returned unchanged; a null first argument is
        // passed in both calls.
        assertEquals(s, Mk.fit(null, s, 12, 0, 10_000));
        // Half the full width forces a trim, and the trimmed text with its "..." must still fit
        // that limit.
        String cut = Mk.fit(null, s, 12, 0, Mk.width(null, s, 12, 0) / 2);
        assertTrue(cut.endsWith("...") && Mk.width(null, cut, 12, 0) <= Mk.width(null, s, 12, 0) / 2, cut);
    }
}
