/*
 * Opens the PokéBuilder from a BuilderProtocol menu with one Pikachu and two natures, clicks stat
 * and nature edits, and checks the builder_apply payloads and the rendered price. The first test
 * then receives a MoveList and teaches a learnable move. The second holds ctrl while clicking,
 * pushes IVs and EVs to their caps, and checks the total price.
 */
package org.mirelio.rc.client.builder;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mirelio.rc.HostRun;

/** The PokéBuilder's stat edits with Apply and its Moves tab with Teach; the price and the IV / EV limits. */
class BuilderTest {
    @TempDir Path dir;

    /**
     * Price rates per change: base 100, nature 500, 20 per IV point raised, 5 per IV point
     * lowered, 2 per EV point raised, 1 per EV point lowered.
     */
    static final String MENU = ("recv org.mirelio.rc.net.BuilderProtocol$Menu {'open':true,'party':[{'uuid':'u-pika','species':'cobblemon:pikachu',"
            + "'name':'','level':25,'nature':'cobblemon:hardy','ivs':[20,31,15,10,31,28],'evs':[0,252,0,0,4,252],'locked':''}],"
            + "'natures':[{'id':'cobblemon:hardy','lang':'','plus':1,'minus':1},{'id':'cobblemon:adamant','lang':'','plus':1,'minus':3}],"
            + "'prices':{'base':100,'nature':500,'ivPoint':20,'ivDown':5,'evPoint':2,'evDown':1,'ivs':true,'evs':true,'natures':true,'tutor':true},"
            + "'currency':'$','balance':12500,'message':''}").replace('\'', '"');

    @Test
    void statEditsApplyThenMovesTabTeaches() throws Exception {
        // The template is renamed to make current moves growl and tackle; thunderbolt is learnable
        // for 1500.
        String move = "{'name':'thunderbolt','type':'electric','typeColor':0,'category':'special','power':90,'accuracy':100,'pp':15}";
        String out = HostRun.run(dir, "join", MENU, "click 450 138", "click 360 165", "render", "click 430 249", "click 224 116", "render",
                ("recv org.mirelio.rc.net.BuilderProtocol$MoveList {'uuid':'u-pika','current':[" + move.replace("thunderbolt", "growl") + "," + move.replace("thunderbolt", "tackle")
                        + "],'learnable':[{'move':" + move + ",'source':2,'level':0,'price':1500}]}").replace('\'', '"'),
                "click 350 191", "click 403 144", "click 430 249");
        // One apply carries an empty uuid and nature with zeroed arrays and is followed directly
        // by a screen change.
        assertTrue(out.contains("sent reignclient:builder_apply {\"uuid\":\"\",\"nature\":\"\",\"ivs\":[0,0,0,0,0,0],\"evs\":[0,0,0,0,0,0]}\nscreen "), out);
        // 100 base + 500 for Adamant + 20 for one IV point gives the 620 $ shown, matching HP IV
        // 20 to 21 in the next apply.
        assertTrue(HostRun.frames(out).get(0).contains("Adamant\n+Atk\n-SpA\n") && HostRun.frames(out).get(0).contains("620 $"), out);
        assertTrue(out.contains("sent reignclient:builder_apply {\"uuid\":\"u-pika\",\"nature\":\"cobblemon:adamant\",\"ivs\":[21,31,15,10,31,28],\"evs\":[0,252,0,0,4,252]}"), out);
        assertTrue(out.contains("sent reignclient:builder_move_request {\"uuid\":\"u-pika\"}"), out);
        assertTrue(out.contains("sent reignclient:builder_teach {\"uuid\":\"u-pika\",\"slot\":1,\"move\":\"thunderbolt\"}"), out);
    }

    @Test
    void ivsStopAt31EvsAt252EachAnd510InAllAndThePriceCountsEachPoint() throws Exception {
        String out = HostRun.run(dir, "join", MENU, "ctrl on", "click 360 165", "click 282 201", "click 432 154", "click 448 165",
                "click 448 177", "click 448 189", "click 448 201", "ctrl off", "render", "click 430 249");
        String frame = HostRun.frames(out).get(0);
        // Price: 100 + 11 HP IV points × 20 + 10 IV points lowered × 5 + 258 EVs raised × 2 + 256
        // EVs lowered × 1 = 1142; EVs 252 + 252 + 6 = 510, so the third EV stops at 6.
        assertTrue(frame.contains("EVs 510 / 510") && frame.contains("1 142 $"), frame);
        assertTrue(out.contains("builder_apply {\"uuid\":\"u-pika\",\"nature\":\"cobblemon:hardy\",\"ivs\":[31,31,15,0,31,28],\"evs\":[252,252,6,0,0,0]}"), out);
    }
}
