/*
 * Unit-tests map rules in-process, without HostRun. ClientMapState joins MapImagePart chunks into
 * a texture once OpenMap arrives. MapDetailClient decodes deflated RMD1 data, and its part codec
 * checks bounds. MainMapScreen caches the menu replies it preloaded. png and rmd build the inputs
 * here and are reused by MapScreensTest.
 */
package org.mirelio.rc.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.zip.DeflaterOutputStream;
import javax.imageio.ImageIO;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_746;
import net.minecraft.class_9129;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mirelio.rc.net.MapProtocol;

/** The rules the maps rest on: map image parts, the "RMD1" map detail decode, and the menu cache with its silent window. */
class MapRulesTest {
    class_310 client;

    @BeforeEach
    void client() {
        client = new class_310();
        client.connection = new class_634();
        client.field_1724 = new class_746(new GameProfile(UUID.randomUUID(), "Trainer"));
        ClientPlayNetworking.joined = true;
        MapProtocol.register();
        // Both clears reset static state, so a texture, a pending part or a cached menu from an
        // earlier test cannot leak into this one.
        ClientMapState.clear();
        MainMapScreen.clearCache();
    }

    static byte[] png(int w, int h, int argb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, argb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO.write can throw IOException; wrapping it in AssertionError lets callers use png
        // without a throws clause.
        try { ImageIO.write(img, "png", out); } catch (Exception e) { throw new AssertionError(e); }
        return out.toByteArray();
    }

    /** Deflated "RMD1" data: w x h cells of stone at the given shade, tint 0x123456, with a header and palette size that may be wrong. */
    static byte[] rmd(int magic, int w, int h, int palette, int shade, int cells) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(new DeflaterOutputStream(bytes))) {
            // Layout: four ints for magic, width, height and palette size, then one UTF palette
            // name, written even when the size says 0. Next come two zero shorts per cell, then
            // five byte planes of cells bytes each: shade, a zero plane, and 0x12, 0x34, 0x56,
            // which decode reads back as tint 0x123456.
            out.writeInt(magic); out.writeInt(w); out.writeInt(h); out.writeInt(palette);
            out.writeUTF("minecraft:stone");
            for (int i = 0; i < cells * 2; i++) out.writeShort(0);
            for (int plane : new int[] {shade, 0, 0x12, 0x34, 0x56}) for (int i = 0; i < cells; i++) out.write(plane);
        } catch (Exception e) { throw new AssertionError(e); }
        // toByteArray runs after the try, once closing has finished the deflater; read inside the
        // try, the last compressed bytes would be missing.
        return bytes.toByteArray();
    }

    /**
     * This is the well-formed case: the correct magic, palette size 1, and exactly w*h cells, so
     * 3x2 gives 6 cells.
     */
    static byte[] rmd(int w, int h, int shade) { return rmd(0x524D4431, w, h, 1, shade, w * h); }

    static MapProtocol.MapImagePart part(byte[] png, int from, int to) {
        // Each part names map m with 1 and starts at offset from within a total of png.length
        // bytes, carrying the bytes from from up to to.
        return new MapProtocol.MapImagePart("m", 1, from, png.length, Arrays.copyOfRange(png, from, to));
    }

    static MapProtocol.OpenMap open() {
        // Arguments follow the same field order as the OpenMap JSON in MapScreensTest: id m, x and
        // z bounds 0..10, a 4x4 image, generation version 1, no inline image bytes and no points,
        // so the picture has to come from parts.
        return new MapProtocol.OpenMap("m", "M", "minecraft:overworld", 0, 10, 0, 10, 4, 4, 1, new byte[0], List.of(), false, "", true);
    }

    @Test
    void imagePartsJoinInAnyOrderAfterTheFirstAndABadPartIsRefused() {
        byte[] png = png(4, 4, 0xFF336699);
        // For a 90-byte PNG, a is 30 and b is 60; the first, last and middle thirds are then sent
        // in that order.
        int a = png.length / 3, b = 2 * png.length / 3;
        ClientMapState.acceptImagePart(part(png, 0, a));
        ClientMapState.acceptImagePart(part(png, b, png.length));
        // A part that would run past the total is dropped, not copied.
        ClientMapState.acceptImagePart(new MapProtocol.MapImagePart("m", 1, png.length - 2, png.length, new byte[5]));
        ClientMapState.acceptImagePart(part(png, a, b));
        ClientMapState.setCurrent(open());
        // Pixel 2,2 holding the fill colour shows the three good parts were placed at their
        // offsets despite the refused one.
        assertEquals(0xFF336699, host.Textures.get(ClientMapState.currentTexture()).getRGB(2, 2));
        // Missing a part, the map has no picture (and nothing is left pending for the next one).
        ClientMapState.clear();
        ClientMapState.acceptImagePart(part(png, 0, a));
        ClientMapState.setCurrent(open());
        assertNull(ClientMapState.currentTexture());
    }

    @Test
    void mapDetailDecodeReadsRmd1AndRefusesBadData() throws Exception {
        Method decode = MapDetailClient.class.getDeclaredMethod("decode", byte[].class);
        // decode is reached by reflection with setAccessible and invoked with a null receiver as a
        // static method.
        decode.setAccessible(true);
        MapDetailClient.Data d = (MapDetailClient.Data) decode.invoke(null, (Object) rmd(3, 2, 200));
        // Index 5 is the last cell of the 3x2 map, and shade 200 comes back as (byte) 200, which
        // is -56.
        assertEquals(List.of(3, 2, "minecraft:stone", 0x123456, (byte) 200), List.of(d.w, d.h, d.names[0], d.tint[5], d.shade[5]));
        // A wrong header, sizes out of range, no palette, a stream cut short.
        for (byte[] bad : List.of(rmd(0x524D4432, 3, 2, 1, 0, 6), rmd(0x524D4431, 0, 2, 1, 0, 0), rmd(0x524D4431, 4097, 4097, 1, 0, 0),
                rmd(0x524D4431, 3, 2, 0, 0, 6), rmd(0x524D4431, 3, 2, 1, 0, 5)))
            assertNull(decode.invoke(null, (Object) bad));
        // The part codec refuses a part that runs past its total.
        class_9129 buf = new class_9129(Unpooled.buffer());
        // Offset 8 plus 3 bytes ends at 11, past the total of 10; encode writes it anyway, so the
        // refusal happens in decode.
        MapDetailClient.Part.CODEC.encode(buf, new MapDetailClient.Part("m", 1, 8, 10, new byte[3]));
        assertThrows(IllegalArgumentException.class, () -> MapDetailClient.Part.CODEC.decode(buf));
    }

    static MapProtocol.MainMenu menu(String id, String parent, String submenu) {
        // Each menu has one entry, Place, whose command is warp plus the menu id and which opens
        // the given submenu.
        return new MapProtocol.MainMenu(id, parent, List.of(), List.of(new MapProtocol.MenuEntry("Place", "", "warp " + id, submenu)));
    }

    @Test
    void aPreloadedReplyIsCachedSilentlyOnceAndPreloadsItsSubmenus() {
        PrintStream was = System.out;
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Sends and screen changes are printed to System.out, so it is captured to check their
        // exact sequence at the end.
        System.setOut(new PrintStream(sent, true));
        try {
            // preload with an empty id asks for main, as the first sent line shows. The main reply
            // then triggers a request for its submenu regions, and neither reply opens a screen.
            MainMapScreen.preload("");
            MainMapScreen.received(menu("main", "", "regions"));
            assertNull(client.field_1755);
            MainMapScreen.received(menu("regions", "main", ""));
            assertNull(client.field_1755);
            // The silent window is spent: the next reply opens the menu; a silent one arriving now leaves it as it is.
            MainMapScreen.received(menu("main", "", "regions"));
            assertInstanceOf(MainMapScreen.class, client.field_1755);
            MainMapScreen.preload("shops");
            MainMapScreen.received(menu("shops", "main", ""));
            assertEquals("main", ClientMapState.menuId());
            // showCached finds regions in the cache and shows it with no new request. The current
            // menu becomes regions, with parent main and slot command warp regions.
            assertTrue(MainMapScreen.showCached("regions"));
            assertEquals(List.of("regions", "main", "warp regions"), List.of(ClientMapState.menuId(), ClientMapState.parentMenuId(),
                    ClientMapState.menuSlots().get(0).command()));
        } finally {
            // Restored in finally, so a failing assertion does not leave later tests printing into
            // the capture.
            System.setOut(was);
        }
        assertEquals("sent reignclient:open_menu_v5 {\"menuId\":\"main\"}\nsent reignclient:open_menu_v5 {\"menuId\":\"regions\"}\n"
                + "screen org.mirelio.rc.client.MainMapScreen\nsent reignclient:open_menu_v5 {\"menuId\":\"shops\"}\n"
                + "screen org.mirelio.rc.client.MainMapScreen\n", sent.toString());
        MainMapScreen.clearCache();
        assertTrue(!MainMapScreen.showCached("regions"));
    }
}
