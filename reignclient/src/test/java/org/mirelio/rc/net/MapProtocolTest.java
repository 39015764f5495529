/*
 * Tests the MapProtocol codecs with the Kit helpers in four groups: every payload with long fields
 * goes through rt, then list caps, null strings and dimension clamps, then byte array limits, then
 * the offset and total rules of image parts. Each list cap is checked twice. A count from n must
 * come back shortened to the cap, and the same count passed through over must be rejected by
 * refused.
 */
package org.mirelio.rc.net;

import static org.junit.jupiter.api.Assertions.*;
import static org.mirelio.rc.net.Kit.*;
import static org.mirelio.rc.net.MapProtocol.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class MapProtocolTest {
    /**
     * Builds an OpenMap with fixed text and bounds, varying only w, the image bytes and the
     * points; w is the field read back as imageWidth in the clamp checks below.
     */
    static OpenMap open(int w, byte[] image, List<PointInfo> points) {
        return new OpenMap(s('i', 48), s('n', 96), s('d', 128), -512, 511, -256, 255, w, 64, 9L, image, points, true, s('p', 96), false);
    }

    @Test
    void payloadsRoundTrip() {
        rt(TrainerCard.CODEC, new TrainerCard(s('t', 64), s('p', 64), s('r', 64), List.of(new InfoRow("Dex", "151"), new InfoRow(s('l', 48), s('v', 48))),
                List.of(new BadgeInfo(s('i', 48), s('n', 64), true, item("cobblemon:boulder_badge", 2)))));
        rt(MenuImage.CODEC, new MenuImage(s('k', 64), 16, 8, new byte[32]));
        rt(OpenMap.CODEC, open(128, new byte[] {1, 2, 3}, List.of(new PointInfo(s('i', 64), s('n', 96), -40, 77))));
        rt(MapImagePart.CODEC, new MapImagePart(s('m', 48), 9, 4, 10, new byte[] {5, 6}));
        rt(RequestMap.CODEC, new RequestMap(s('m', 48), 9));
        rt(PlacePoint.CODEC, new PlacePoint(s('m', 48), s('n', 96), -3, 4));
        rt(TeleportPoint.CODEC, new TeleportPoint(s('m', 48), s('p', 64)));
        rt(RunSlot.CODEC, new RunSlot(s('m', 48), 5));
        rt(OpenMenu.CODEC, new OpenMenu(s('m', 48)));
        rt(MainMenu.CODEC, new MainMenu(s('m', 48), s('p', 48), List.of(new MapSummary(s('i', 48), s('n', 96), true, 256, 128, new byte[] {9})),
                List.of(new MenuEntry(s('l', 96), s('m', 48), s('c', 256), s('s', 48)))));
    }

    @Test
    void capsNullsAndDimensionClamps() {
        InfoRow row = new InfoRow(null, null);
        BadgeInfo badge = new BadgeInfo(null, null, true, null);
        // Nine rows and 33 badges are one past the caps of 8 and 32 asserted below.
        TrainerCard c = rt(TrainerCard.CODEC, new TrainerCard(null, null, null, n(9, row), n(33, badge)));
        refused(TrainerCard.CODEC, new TrainerCard("", "", "", over(row, 9), null));
        refused(TrainerCard.CODEC, new TrainerCard("", "", "", null, over(badge, 33)));
        assertEquals(8, c.rows().size());
        assertEquals(32, c.badges().size());
        // A null badge item must come back as an item on which method_7960 is true, not as null.
        assertTrue(c.badges().get(0).item().method_7960());
        // The concatenation is empty only if the null title, label and badge name each came back
        // as an empty string.
        assertEquals("", c.title() + c.rows().get(0).label() + c.badges().get(0).name());
        PointInfo pt = new PointInfo(null, null, 0, 0);
        // Width 5000 is over the 2048 that imageWidth must be clamped to, and the points are one
        // past MAX_POINTS.
        OpenMap m = rt(OpenMap.CODEC, open(5000, null, n(MAX_POINTS + 1, pt)));
        refused(OpenMap.CODEC, open(1, null, over(pt, MAX_POINTS + 1)));
        assertEquals(MAX_POINTS, m.points().size());
        assertEquals(2048, m.imageWidth());
        // With -1 giving 0 and 5000 giving 2048, the width must end up within 0 to 2048.
        assertEquals(0, rt(OpenMap.CODEC, open(-1, null, null)).imageWidth());
        MapSummary sum = new MapSummary(null, null, false, -5, 9999, null);
        MenuEntry slot = new MenuEntry(null, null, null, null);
        MainMenu mm = rt(MainMenu.CODEC, new MainMenu(null, null, n(MAX_MAPS + 1, sum), n(MAX_SLOTS + 1, slot)));
        refused(MainMenu.CODEC, new MainMenu("", "", over(sum, MAX_MAPS + 1), null));
        refused(MainMenu.CODEC, new MainMenu("", "", null, over(slot, MAX_SLOTS + 1)));
        assertEquals(MAX_MAPS, mm.maps().size());
        assertEquals(MAX_SLOTS, mm.slots().size());
        assertEquals(0, mm.maps().get(0).width());
        assertEquals(2048, mm.maps().get(0).height());
        assertEquals("", mm.menuId() + mm.slots().get(0).label() + mm.slots().get(0).command());
    }

    @Test
    void byteArrayCaps() {
        // An array exactly at its cap keeps its length, and one byte more gives an empty array
        // rather than a shortened one or a refusal; the same is asserted for map images and
        // thumbnails.
        assertEquals(MAX_MENU_IMAGE_BYTES, rt(MenuImage.CODEC, new MenuImage("k", 1, 1, new byte[MAX_MENU_IMAGE_BYTES])).png().length);
        assertEquals(0, rt(MenuImage.CODEC, new MenuImage("k", 1, 1, new byte[MAX_MENU_IMAGE_BYTES + 1])).png().length);
        assertEquals(MAX_IMAGE_BYTES, rt(OpenMap.CODEC, open(1, new byte[MAX_IMAGE_BYTES], null)).image().length);
        assertEquals(0, rt(OpenMap.CODEC, open(1, new byte[MAX_IMAGE_BYTES + 1], null)).image().length);
        // Each summary's thumbnail is judged alone: the second, one byte over, is emptied while
        // the first stays whole.
        List<MapSummary> maps = rt(MainMenu.CODEC, new MainMenu("m", "", List.of(new MapSummary("a", "A", true, 1, 1, new byte[MAX_THUMB_BYTES]),
                new MapSummary("b", "B", true, 1, 1, new byte[MAX_THUMB_BYTES + 1])), null)).maps();
        assertEquals(MAX_THUMB_BYTES, maps.get(0).thumbnail().length);
        assertEquals(0, maps.get(1).thumbnail().length);
    }

    @Test
    void imagePartMustFitItsTotal() {
        byte[] part = new byte[IMAGE_PART_BYTES];
        // last is the largest offset at which a full part still ends exactly at MAX_IMAGE_BYTES;
        // with a part of 4 and a total of 10 it would be 6, covering bytes 6 to 9.
        int last = MAX_IMAGE_BYTES - IMAGE_PART_BYTES;
        rt(MapImagePart.CODEC, new MapImagePart("m", 1, last, MAX_IMAGE_BYTES, part));
        // Each must be refused: a part ending one byte past its total, a total above
        // MAX_IMAGE_BYTES, a negative offset, and a negative total.
        for (MapImagePart bad : List.of(new MapImagePart("m", 1, last + 1, MAX_IMAGE_BYTES, part), new MapImagePart("m", 1, 0, MAX_IMAGE_BYTES + 1, part),
                new MapImagePart("m", 1, -1, 10, new byte[1]), new MapImagePart("m", 1, 0, -1, null)))
            refused(MapImagePart.CODEC, bad);
        MapImagePart big = new MapImagePart("m", 1, 0, MAX_IMAGE_BYTES, new byte[IMAGE_PART_BYTES + 1]);
        // A part one byte longer than IMAGE_PART_BYTES must fail with IllegalArgumentException;
        // enc and decode both run inside the lambda, so either one may throw.
        assertThrows(IllegalArgumentException.class, () -> MapImagePart.CODEC.decode(enc(MapImagePart.CODEC, big)));
    }
}
