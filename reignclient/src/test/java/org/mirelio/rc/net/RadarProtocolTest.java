/*
 * Tests the Menu, ComboHud and Request codecs of RadarProtocol with the Kit helpers. Full payloads
 * go through rt. Lists one past their caps must then come back at 16 buckets, 512 entries and 16
 * tiers, and the same counts passed through over must be refused.
 */
package org.mirelio.rc.net;

import static org.junit.jupiter.api.Assertions.*;
import static org.mirelio.rc.net.Kit.*;

import java.util.List;
import org.junit.jupiter.api.Test;
import org.mirelio.rc.net.RadarProtocol.*;

class RadarProtocolTest {
    @Test
    void payloadsRoundTrip() {
        rt(Menu.CODEC, new Menu(true, s('b', 64), List.of(s('f', 64), "cave"), List.of(new Entry(s('s', 256), s('i', 64), 0.25f, 0.5f, true)),
                new Combo(true, s('c', 256), s('d', 64), 12), List.of(new Tier(10, 1.5f, 2, 0.05f), new Tier(20, 2f, 3, 0.1f)), s('m', 200)));
        rt(ComboHud.CODEC, new ComboHud(new Combo(false, "s", "i", 3)));
        rt(Request.CODEC, new Request(s('r', 64)));
    }

    @Test
    void capsFloorsAndNulls() {
        Entry e = new Entry(null, null, -1f, 2f, false);
        Tier t = new Tier(-1, -1f, -2, 3f);
        Menu m = rt(Menu.CODEC, new Menu(false, null, n(17, (String) null), n(513, e), null, n(17, t), null));
        refused(Menu.CODEC, new Menu(true, "", over("b", 17), null, null, null, ""));
        refused(Menu.CODEC, new Menu(true, "", null, over(e, 513), null, null, ""));
        refused(Menu.CODEC, new Menu(true, "", null, null, null, over(t, 17), ""));
        assertEquals(16, m.buckets().size());
        assertEquals(512, m.entries().size());
        assertEquals(16, m.tiers().size());
        // Entry's floats -1 and 2 pass unchanged, while only its null strings turn empty.
        assertEquals(new Entry("", "", -1f, 2f, false), m.entries().get(0));
        // In Tier, the ints -1 and -2 become 0, but the floats -1 and 3 are kept.
        assertEquals(new Tier(0, -1f, 0, 3f), m.tiers().get(0));
        // A null combo must come back as an inactive combo with empty strings and a count of 0.
        assertEquals(new Combo(false, "", "", 0), m.combo());
        assertEquals("", m.bucket() + m.buckets().get(0) + m.message());
        // ComboHud keeps the active flag, empties the null strings and raises -5 to 0.
        assertEquals(new Combo(true, "", "", 0), rt(ComboHud.CODEC, new ComboHud(new Combo(true, null, null, -5))).combo());
    }
}
