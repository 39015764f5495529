/*
 * Round-trips each builder payload at its string caps, then checks what the reader does with
 * nulls, negatives and oversized lists. The party is cut to 6, natures to 64, current moves to 4
 * and learnables to 1024, and oversized lists that slip past the writer are refused. Levels and
 * other negatives floor to 0, IV and EV arrays come back with six entries, and a teach slot is
 * kept between 0 and 3.
 */
package org.mirelio.rc.net;

import static org.junit.jupiter.api.Assertions.*;
import static org.mirelio.rc.net.Kit.*;

import java.util.List;
import org.junit.jupiter.api.Test;
import org.mirelio.rc.net.BuilderProtocol.*;

class BuilderProtocolTest {
    static final MoveInfo MOVE = new MoveInfo(s('n', 64), s('t', 32), 0xA8A878, s('c', 16), 40, 100, 35);

    @Test
    void payloadsRoundTrip() {
        // Six values each, the length the reader returns for any input.
        int[] ivs = {31, 30, 29, 28, 27, 26}, evs = {252, 0, 4, 0, 0, 252};
        rt(Menu.CODEC, new Menu(true, List.of(new Mon(s('u', 64), s('s', 256), s('n', 64), 12, s('m', 64), ivs, evs, s('l', 128))),
                List.of(new Nature(s('i', 64), s('l', 128), 3, 1)), new Prices(100, 50, 10, 5, 2, 1, true, false, true, true), s('$', 32), 9_000_000_000L, s('m', 200)));
        rt(Apply.CODEC, new Apply(s('u', 64), s('n', 64), ivs, evs));
        rt(MoveList.CODEC, new MoveList(s('u', 64), List.of(MOVE), List.of(new Learnable(MOVE, BuilderProtocol.SRC_TM, 7, 300))));
        rt(MoveRequest.CODEC, new MoveRequest(s('u', 64)));
        rt(Teach.CODEC, new Teach(s('u', 64), 2, s('m', 64)));
    }

    @Test
    void capsFloorsAndNulls() {
        // The level -3, a two-entry IV array with a negative value, and null EVs test the floors
        // and the padding.
        Mon mon = new Mon(null, null, null, -3, null, new int[] {31, -2}, null, null);
        Nature nat = new Nature(null, null, 0, 0);
        Menu m = rt(Menu.CODEC, new Menu(false, n(7, mon), n(65, nat), null, null, 0, null));
        // over keeps 7 party members past the writer, and the reader refuses them; the same holds
        // for 65 natures below.
        refused(Menu.CODEC, new Menu(true, over(mon, 7), null, null, "", 0, ""));
        refused(Menu.CODEC, new Menu(true, null, over(nat, 65), null, "", 0, ""));
        assertEquals(6, m.party().size());
        assertEquals(64, m.natures().size());
        Mon p = m.party().get(0);
        assertEquals(0, p.level());
        assertEquals("", p.uuid() + p.locked() + m.currency());
        // The IVs {31, -2} come back padded to six, with -2 raised to 0.
        assertArrayEquals(new int[] {31, 0, 0, 0, 0, 0}, p.ivs());
        assertArrayEquals(new int[6], p.evs());
        // Null prices read back as all zeros and false.
        assertEquals(new Prices(0, 0, 0, 0, 0, 0, false, false, false, false), m.prices());
        MoveInfo blank = new MoveInfo(null, null, 0, null, 0, 0, 0);
        Learnable neg = new Learnable(blank, -1, -1, -1);
        MoveList l = rt(MoveList.CODEC, new MoveList(null, n(5, blank), n(1025, neg)));
        refused(MoveList.CODEC, new MoveList("", over(blank, 5), null));
        refused(MoveList.CODEC, new MoveList("", null, over(neg, 1025)));
        assertEquals(4, l.current().size());
        assertEquals(1024, l.learnable().size());
        // Negative learnable fields are floored to 0 and null move strings read as empty.
        assertEquals(new Learnable(new MoveInfo("", "", 0, "", 0, 0, 0), 0, 0, 0), l.learnable().get(0));
        // Slot 9 is cut to 3 and -1 raised to 0.
        assertEquals(3, rt(Teach.CODEC, new Teach(null, 9, null)).slot());
        assertEquals(0, rt(Teach.CODEC, new Teach("u", -1, "m")).slot());
    }
}
