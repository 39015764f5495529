/*
 * Tests the Board and Request codecs of LeaderboardProtocol with the Kit helpers. Full payloads go
 * through rt. The Board results must then hold at most 10 rows, and null names and a null row list
 * must be read back as empty.
 */
package org.mirelio.rc.net;

import static org.junit.jupiter.api.Assertions.*;
import static org.mirelio.rc.net.Kit.*;

import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.mirelio.rc.net.LeaderboardProtocol.*;

class LeaderboardProtocolTest {
    @Test
    void boardAndRequestRoundTrip() {
        Row a = new Row(1, new UUID(1, 2), s('n', 32), 151, 3);
        rt(Board.CODEC, new Board(true, LeaderboardProtocol.TAB_SHINY, 2, 5, 48, 1234, List.of(a, new Row(2, new UUID(3, 4), "M", 120, 9)), new Row(30, new UUID(5, 6), "Me", 7, 0)));
        // A null you row must still be null in the result, not a default row.
        assertNull(rt(Board.CODEC, new Board(true, 0, 0, 1, 2, 2, List.of(a), null)).you());
        rt(Request.CODEC, new Request(1, 4));
    }

    @Test
    void capAndNulls() {
        Board b = rt(Board.CODEC, new Board(true, 0, 0, 0, 0, 0, n(11, new Row(1, new UUID(0, 1), null, 0, 0)), null));
        // Eleven rows go in, so the board must come back one short, at 10.
        assertEquals(10, b.rows().size());
        assertEquals("", b.rows().get(0).name());
        assertEquals(List.of(), rt(Board.CODEC, new Board(true, 0, 0, 0, 0, 0, null, null)).rows());
    }
}
