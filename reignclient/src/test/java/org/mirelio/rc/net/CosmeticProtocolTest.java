/*
 * Round-trips each cosmetic payload with strings at their caps, then checks the caps on catalog
 * defs (512), equipped entries (4096) and owned ids (512). The writer cuts lists to those caps;
 * lists that slip past it are refused by the reader, and nulls read back as empty values. A raw
 * negative list count must make decode throw.
 */
package org.mirelio.rc.net;

import static org.junit.jupiter.api.Assertions.*;
import static org.mirelio.rc.net.Kit.*;

import io.netty.buffer.Unpooled;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_9129;
import org.junit.jupiter.api.Test;
import org.mirelio.rc.net.CosmeticProtocol.*;

class CosmeticProtocolTest {
    @Test
    void payloadsRoundTrip() {
        // Kit.item gives a stack of 2 carrying model data 7, so the item field round-trips with
        // its component.
        rt(Catalog.CODEC, new Catalog(List.of(new Def(s('i', 48), s('n', 96), CosmeticProtocol.HAT, 500, s('m', 128), item("minecraft:paper", 7), true))));
        rt(Equipped.CODEC, new Equipped(true, List.of(new Entry(new UUID(-1, 2), s('h', 48), s('b', 48)), new Entry(new UUID(3, -4), "", "cape"))));
        rt(Menu.CODEC, new Menu(true, s('b', 64), List.of(s('o', 48), "cape"), s('h', 48), s('k', 48), s('m', 160)));
        rt(Action.CODEC, new Action(CosmeticProtocol.EQUIP, s('i', 48)));
    }

    @Test
    void capsAndNulls() {
        Def d = new Def(null, null, CosmeticProtocol.HAT, 0, null, null, false);
        Entry e = new Entry(new UUID(0, 1), null, null);
        // 513 defs are cut to 512, while over's 513 reach the reader and are refused.
        Catalog c = rt(Catalog.CODEC, new Catalog(n(513, d)));
        refused(Catalog.CODEC, new Catalog(over(d, 513)));
        assertEquals(512, c.defs().size());
        assertEquals("", c.defs().get(0).id() + c.defs().get(0).model());
        assertTrue(c.defs().get(0).item().method_7960());
        assertEquals(4096, rt(Equipped.CODEC, new Equipped(false, n(4097, e))).entries().size());
        refused(Equipped.CODEC, new Equipped(false, over(e, 4097)));
        // 513 null owned ids are cut to 512 and come back as empty strings.
        Menu m = rt(Menu.CODEC, new Menu(true, null, n(513, (String) null), null, null, null));
        assertEquals(512, m.owned().size());
        refused(Menu.CODEC, new Menu(true, "", over("x", 513), "", "", ""));
        assertEquals("", m.owned().get(0) + m.balance() + m.hat() + m.back() + m.message());
        assertEquals(List.of(), rt(Catalog.CODEC, new Catalog(null)).defs());
        // A buffer whose only content is a list count of -1 tests the reader's guard against
        // negative counts.
        class_9129 b = new class_9129(Unpooled.buffer());
        b.method_10804(-1);
        assertThrows(IllegalArgumentException.class, () -> Catalog.CODEC.decode(b));
    }
}
