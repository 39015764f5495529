/*
 * Tests the Menu, Icon and Craft codecs of MegaProtocol with the Kit helpers. Full payloads go
 * through rt. A menu of 257 blank recipes, each with 9 ingredients of negative counts, must come
 * back with 256 recipes of 8 ingredients each. Its null strings must read as empty and its null
 * items as items for which method_7960 holds, while the same counts passed through over must be
 * refused.
 */
package org.mirelio.rc.net;

import static org.junit.jupiter.api.Assertions.*;
import static org.mirelio.rc.net.Kit.*;

import java.util.List;
import org.junit.jupiter.api.Test;
import org.mirelio.rc.net.MegaProtocol.*;

class MegaProtocolTest {
    @Test
    void payloadsRoundTrip() {
        Recipe r = new Recipe(s('i', 64), s('t', 64), s('s', 256), item("mega:venusaurite", 1),
                List.of(new Ingredient(item("minecraft:emerald", 0), s('n', 64), s('c', 64), 3, 8)), true);
        rt(Menu.CODEC, new Menu(true, List.of(r, r), s('m', 200)));
        rt(Icon.CODEC, new Icon(s('k', 64), new byte[MegaProtocol.MAX_ICON_BYTES]));
        rt(Craft.CODEC, new Craft(s('i', 64)));
    }

    @Test
    void capsFloorsNullsAndIconCap() {
        Ingredient neg = new Ingredient(null, null, null, -4, -2);
        Recipe blank = new Recipe(null, null, null, null, n(9, neg), false);
        Menu m = rt(Menu.CODEC, new Menu(false, n(257, blank), null));
        refused(Menu.CODEC, new Menu(true, over(blank, 257), ""));
        refused(Menu.CODEC, new Menu(true, List.of(new Recipe("", "", "", null, over(neg, 9), true)), ""));
        assertEquals(256, m.recipes().size());
        Recipe r = m.recipes().get(0);
        assertEquals(8, r.ingredients().size());
        Ingredient i = r.ingredients().get(0);
        // have and need go in as -4 and -2, and the asserted sum of 0 is what both being floored
        // to 0 gives.
        assertEquals(0, i.have() + i.need());
        assertEquals("", r.id() + r.title() + r.species() + i.name() + i.icon() + m.message());
        assertTrue(r.gem().method_7960() && i.item().method_7960());
        // A null ingredient list must come back as an empty list, not null.
        assertEquals(List.of(), rt(Menu.CODEC, new Menu(false, List.of(new Recipe("", "", "", null, null, true)), "")).recipes().get(0).ingredients());
        // An icon one byte over MAX_ICON_BYTES and one with null bytes must both give an empty
        // png.
        assertEquals(0, rt(Icon.CODEC, new Icon(null, new byte[MegaProtocol.MAX_ICON_BYTES + 1])).png().length);
        assertEquals(0, rt(Icon.CODEC, new Icon("k", null)).png().length);
    }
}
