package org.mirelio.rc.client.rift;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;

import org.mirelio.rc.net.RiftProtocol;
import org.joml.Matrix4f;
import org.slf4j.LoggerFactory;

/** Client side of the rift sky map: receives the S2C {@code SkyMap} packet and, once in the rift
 *  dimension, paints the sky portrait (PNG sent by the server) on a cap above the player. Draws
 *  only inside {@code rifts:distortion}. */
public final class RiftSkyClient {
    private static final String DIMENSION = "rifts:distortion";
    private static final int SIZE = 256;
    /** Cap height above the camera. */
    private static final float HEIGHT = 64f;
    /**
     * Half edge of the cap quad: at HEIGHT 64 it spans 92 blocks across.
     */
    private static final float HALF = 46f;
    private static final int FULL_LIGHT = 0x00F000F0;
    private static final int NO_OVERLAY = 0x000A0000;

    private static class_2960 texture;
    private static class_1043 dynamic;
    private static boolean logged;

    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(RiftProtocol.SkyMap.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> set(payload.png())));
        WorldRenderEvents.AFTER_SETUP.register(RiftSkyClient::render);
    }

    /** Drops the texture/GPU resource and the client-side state. */
    public static void clear() {
        // Any previous texture is released before a new one replaces it.
        if (texture != null) class_310.method_1551().method_1531().method_4615(texture);
        if (dynamic != null) dynamic.close();
        texture = null;
        dynamic = null;
    }

    /** Turns the received PNG into a smooth round texture: the image fills the inner disc with an
     *  edge vignette and a hot-white core, surrounded by a bright ring and a fading outer halo;
     *  the whole cap breathes gently (alpha modulation in render). */
    private static void set(byte[] png) {
        // Clearing first means an empty or unreadable payload leaves no sky at all.
        clear();
        if (png == null || png.length == 0) return;
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(png));
            if (src == null) return;
            BufferedImage out = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
            final double fade = 0.84; // image's vanishing radius (0 = dead centre, 1 = rim)
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // Pixel centres mapped to -1..1: x = 0 gives about -0.996 and x = 255 about
                    // 0.996.
                    double dx = (x + 0.5) / (SIZE / 2.0) - 1.0;
                    double dy = (y + 0.5) / (SIZE / 2.0) - 1.0;
                    double dist = Math.sqrt(dx * dx + dy * dy);
                    int c;
                    if (dist <= fade) {
                        // Server image, stretched over the inner disc.
                        int sxI = (int) Math.min(src.getWidth() - 1,
                                Math.max(0, (dx / fade + 1.0) / 2.0 * src.getWidth()));
                        int syI = (int) Math.min(src.getHeight() - 1,
                                Math.max(0, (dy / fade + 1.0) / 2.0 * src.getHeight()));
                        int rgb = src.getRGB(sxI, syI);
                        // Edge vignette + colour boost.
                        double vig = 1.0 - Math.max(0, (dist - 0.62) / (fade - 0.62)) * 0.35;
                        int r = Math.min(255, (int) (((rgb >> 16) & 0xFF) * vig * 0.88 + 30));
                        int g = Math.min(255, (int) (((rgb >> 8) & 0xFF) * vig * 0.80 + 10));
                        int b = Math.min(255, (int) ((rgb & 0xFF) * vig * 0.88 + 40));
                        c = 0xF0000000 | (r << 16) | (g << 8) | b;
                        // Hot-white core at the centre of the cap.
                        double core = Math.sqrt(dx * dx + dy * dy) / fade;
                        if (core < 0.035) c = 0xFFFFFFFF;
                        else if (core < 0.055) c = 0xFF3A1446;
                    } else if (dist <= 0.90) {
                        // Bright ring, brightest at radius 0.87.
                        double t = 1.0 - Math.abs((dist - 0.87) / (0.90 - 0.87));
                        int mag = Math.min(255, (int) (120 + t * 135));
                        c = 0xFF000000 | (0xFF << 16) | (mag << 8) | 0xFF;
                    } else if (dist <= 1.0) {
                        // Halo alpha falls quadratically from 200 at 0.90 to 0 at the rim; at
                        // 0.95, t = 0.5 gives 50.
                        double t = 1.0 - (dist - 0.90) / (1.0 - 0.90);
                        int a = (int) (200 * t * t);
                        c = (a << 24) | 0xFF0000 | 0x5A00 | 0xE6;
                    } else {
                        c = 0;
                    }
                    out.setRGB(x, y, c);
                }
            }
            // The image is round-tripped through PNG bytes because the native image is read from a
            // stream.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(out, "png", bos);
            class_1011 ni = class_1011.method_4309(new ByteArrayInputStream(bos.toByteArray()));
            dynamic = new class_1043(ni);
            dynamic.method_4527(true, false); // bilinear filtering, no mipmaps
            texture = class_310.method_1551().method_1531()
                    .method_4617("reignclient/rift_sky", dynamic);
            // Reset so the "shown" message is logged once per received map.
            logged = false;
            LoggerFactory.getLogger("reignclient").info("Rift sky map received ({} bytes)", png.length);
        } catch (Throwable t) {
            LoggerFactory.getLogger("reignclient").warn("Rift sky map failed", t);
            clear();
        }
    }

    private static void render(WorldRenderContext ctx) {
        try {
            class_638 level = ctx.world();
            if (texture == null || level == null) return;
            if (!DIMENSION.equals(String.valueOf(level.method_27983().method_29177()))) return;
            if (!logged) {
                logged = true;
                LoggerFactory.getLogger("reignclient").info("Rift sky map shown in {}", DIMENSION);
            }

            class_4587 pose = new class_4587();
            // When the model-view matrix is missing or identity, apply the context's position matrix.
            Matrix4f view = RenderSystem.getModelViewMatrix();
            if (view == null || view.equals(new Matrix4f()))
                pose.method_34425(ctx.positionMatrix());
            class_4587.class_4665 last = pose.method_23760();
            class_4597.class_4598 buffers = class_310.method_1551().method_22940().method_23000();
            class_4588 vc = buffers.getBuffer(class_1921.method_23030(texture));

            // Gentle breath: alpha oscillates between 0.76 and 1.
            float pulse = 0.88f + 0.12f * (float) Math.sin(System.currentTimeMillis() / 700.0);
            int c = ((int) (pulse * 255) << 24) | 0xFFFFFF;
            float y = HEIGHT;
            float s = HALF;
            // Quad over the player at a fixed height, facing down.
            vertex(vc, last, -s, y, -s, c, 0f, 0f);
            vertex(vc, last, -s, y, s, c, 0f, 1f);
            vertex(vc, last, s, y, s, c, 1f, 1f);
            vertex(vc, last, s, y, -s, c, 1f, 0f);
            // Reverse face.
            vertex(vc, last, s, y, -s, c, 1f, 0f);
            vertex(vc, last, s, y, s, c, 1f, 1f);
            vertex(vc, last, -s, y, s, c, 0f, 1f);
            vertex(vc, last, -s, y, -s, c, 0f, 0f);
            // Flush the buffers now.
            buffers.method_22993();
        } catch (Throwable ignored) {
            // Sky effect: never break world rendering.
        }
    }

    /** Emits one vertex of the cap. */
    private static void vertex(class_4588 vc, class_4587.class_4665 last, float x, float y, float z,
                             int color, float u, float v) {
        vc.method_56824(last, x, y, z).method_39415(color).method_22913(u, v).method_22922(NO_OVERLAY)
                .method_60803(FULL_LIGHT).method_60831(last, 0f, -1f, 0f);
    }

    private RiftSkyClient() {}
}
