/*
 * Round-trips bank Menu payloads through Kit.rt, once with every string at its field cap and once
 * with nulls and lists past their caps. The tests check that the writer cuts accounts to 16 and
 * history to 100, that nulls read back as empty strings and lists, and that the reader itself also
 * stops at 16 accounts.
 */
package org.mirelio.rc.net;

import static org.junit.jupiter.api.Assertions.*;
import static org.mirelio.rc.net.Kit.*;

import java.util.List;
import org.junit.jupiter.api.Test;
import org.mirelio.rc.net.BankProtocol.*;

class BankProtocolTest {
    @Test
    void menuRoundTrip() {
        // Strings filled to their caps round-trip intact, showing that the writer and reader caps
        // agree. Transactions include a negative last field.
        rt(Menu.CODEC, new Menu(true, s('o', 64), List.of(new Account(s('k', 128), s('n', 64), s('b', 64), s('s', 64), s('e', 64), 42L,
                List.of(new Tx(1_700_000_000_000L, s('l', 96), s('a', 64), 1), new Tx(7, "Fee", "5", -1))))));
    }

    @Test
    void capsNullsAndReaderClamp() {
        // 17 accounts come back as 16 and 101 history entries as 100; null strings return as empty
        // ones.
        Menu m = rt(Menu.CODEC, new Menu(false, null, n(17, new Account(null, null, null, null, null, 0, n(101, new Tx(1, null, null, 0))))));
        assertEquals(16, m.accounts().size());
        assertEquals(100, m.accounts().get(0).history().size());
        assertEquals(new Tx(1, "", "", 0), m.accounts().get(0).history().get(0));
        assertEquals("", m.owner() + m.accounts().get(0).key());
        assertEquals(List.of(), rt(Menu.CODEC, new Menu(false, "", List.of(new Account("", "", "", "", "", 0, null)))).accounts().get(0).history());
        assertEquals(List.of(), rt(Menu.CODEC, new Menu(false, "", null)).accounts());
        Account a = new Account("k", "", "", "", "", 0, null);
        // over defeats the writer's cut, so 17 accounts reach the reader, which keeps 16 instead
        // of refusing them.
        assertEquals(16, Menu.CODEC.decode(enc(Menu.CODEC, new Menu(true, "", over(a, 17)))).accounts().size());
    }
}
