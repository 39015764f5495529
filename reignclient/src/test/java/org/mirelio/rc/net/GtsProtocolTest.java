/*
 * Round-trips GTS Menu and Action payloads and checks the reader's caps and floors. A menu carries
 * up to 64 entries, and each entry carries up to 24 info lines. Null fields in an entry read back
 * as empty, a page below 0 becomes 0, and the page size is kept between 1 and MAX_ENTRIES.
 */
package org.mirelio.rc.net;

import static org.junit.jupiter.api.Assertions.*;
import static org.mirelio.rc.net.Kit.*;

import java.util.Arrays;
import java.util.List;
import net.minecraft.class_2561;
import org.junit.jupiter.api.Test;
import org.mirelio.rc.net.GtsProtocol.*;

class GtsProtocolTest {
    /**
     * Only info varies; the other fields are filled to their caps or fixed.
     */
    static Entry entry(List<class_2561> info) {
        return new Entry(s('i', 64), item("cobblemon:poke_ball", 3), class_2561.method_43470("Oddish"), s('s', 256), 14, true,
                info, s('v', 32), 2500, false, 1_700_000_000_000L, true);
    }

    /**
     * Only box and the entries vary between calls.
     */
    static Menu menu(int box, List<Entry> entries) {
        return new Menu(true, s('b', 64), s('$', 16), false, 5, 10, 1, 1_000_000, 2, GtsProtocol.VIEW_PC, 1, 3, 70, box, 8, s('x', 64), 6, entries, s('m', 200));
    }

    @Test
    void menuAndActionRoundTrip() {
        assertEquals(3, rt(Menu.CODEC, menu(3, List.of(entry(List.of(class_2561.method_43470("Lv. 14"), class_2561.method_43470("Modest")))))).box());
        // A box of -1 survives an Action round trip.
        assertEquals(-1, rt(Action.CODEC, new Action(GtsProtocol.BUY, s('i', 64), 2500, GtsProtocol.VIEW_MARKET, s('q', 32), 2, 20, -1)).box());
    }

    @Test
    void capsNullsAndActionPaging() {
        // 65 entries come back as 64, and 25 null info lines as 24 empty ones.
        Menu m = rt(Menu.CODEC, menu(0, n(65, entry(Arrays.asList(new class_2561[25])))));
        refused(Menu.CODEC, menu(0, over(entry(List.of()), 65)));
        refused(Menu.CODEC, menu(0, List.of(entry(over(class_2561.method_43470("x"), 25)))));
        assertEquals(64, m.entries().size());
        assertEquals(24, m.entries().get(0).info().size());
        assertEquals("", m.entries().get(0).info().get(0).getString());
        // Every object field null: the id, name, species and seller read back empty and the info
        // list comes back empty.
        Entry e = rt(Menu.CODEC, menu(0, List.of(new Entry(null, null, null, null, 0, false, null, null, 0, false, 0, false)))).entries().get(0);
        assertEquals("", e.id() + e.name().getString() + e.species() + e.seller());
        assertEquals(List.of(), e.info());
        assertTrue(e.icon().method_7960());
        Action a = rt(Action.CODEC, new Action(GtsProtocol.SHOW, null, 0, GtsProtocol.VIEW_MINE, null, -5, 0, 0));
        // Page -5 becomes 0 and page size 0 becomes 1.
        assertEquals(new Action(GtsProtocol.SHOW, "", 0, GtsProtocol.VIEW_MINE, "", 0, 1, 0), a);
        // A page size of 100 is cut to MAX_ENTRIES.
        assertEquals(GtsProtocol.MAX_ENTRIES, rt(Action.CODEC, new Action(GtsProtocol.SHOW, "", 0, GtsProtocol.VIEW_MINE, "", 0, 100, 0)).pageSize());
    }
}
