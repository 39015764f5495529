/*
 * Tests the Hud and SkyMap codecs of RiftProtocol with the Kit helpers. Full payloads go through
 * rt. Hud objectives are capped at 8, with null text read as empty. A sky map PNG that is over
 * MAX_PNG_BYTES or null comes back empty, while its block count is kept.
 */
package org.mirelio.rc.net;

import static org.junit.jupiter.api.Assertions.*;
import static org.mirelio.rc.net.Kit.*;

import java.util.List;
import org.junit.jupiter.api.Test;
import org.mirelio.rc.net.RiftProtocol.*;

class RiftProtocolTest {
    @Test
    void hudAndSkyRoundTrip() {
        rt(Hud.CODEC, new Hud(true, 3, 2, 450, 900, s('t', 32), 0xFFF08030, 12, 40, List.of(new Objective(s('o', 96), 1, 3, 10), new Objective("Eat", 0, 1, 5))));
        rt(SkyMap.CODEC, new SkyMap(new byte[RiftProtocol.MAX_PNG_BYTES], 64));
    }

    @Test
    void capsNullsReaderClampAndSkyCap() {
        Hud h = rt(Hud.CODEC, new Hud(false, 0, 0, 0, 0, null, 0, 0, 0, n(9, new Objective(null, 1, 2, 3))));
        assertEquals(8, h.objectives().size());
        assertEquals(new Objective("", 1, 2, 3), h.objectives().get(0));
        assertEquals("", h.type());
        assertEquals(List.of(), rt(Hud.CODEC, new Hud(false, 0, 0, 0, 0, "", 0, 0, 0, null)).objectives());
        Hud over9 = new Hud(true, 0, 0, 0, 0, "", 0, 0, 0, over(new Objective("x", 0, 0, 0), 9));
        // Nine objectives built with over are not refused here: encoding and then decoding them
        // must give 8.
        assertEquals(8, Hud.CODEC.decode(enc(Hud.CODEC, over9)).objectives().size());
        SkyMap s = rt(SkyMap.CODEC, new SkyMap(new byte[RiftProtocol.MAX_PNG_BYTES + 1], 9));
        assertEquals(0, s.png().length);
        assertEquals(9, s.blocks());
        assertEquals(0, rt(SkyMap.CODEC, new SkyMap(null, 1)).png().length);
    }
}
