package org.mirelio.rc.client.arc;

import java.util.Arrays;
import java.util.UUID;

import net.minecraft.class_332;
import net.minecraft.class_7532;
import net.minecraft.class_8685;

import org.mirelio.rc.client.leaderboard.LeaderboardScreen;

/** Player avatars drawn from their skins, with a soft placeholder tile if drawing fails. */
public final class Faces {
    private Faces() {
    }

    /**
     * A blank or malformed id gives null instead of throwing, so a bad id never stops the skin
     * lookup.
     */
    private static UUID uuid(String id) {
        try {
            return id == null || id.isEmpty() ? null : UUID.fromString(id);
        } catch (Exception e) {
            return null;
        }
    }

    public static class_8685 skin(String id, String name) {
        return LeaderboardScreen.skin(uuid(id), name);
    }

    /** Square avatar (the crisp 8x8 head upscaled), or fallback tile. */
    public static void draw(class_332 ctx, String id, String name, float x, float y, float s) {
        try {
            var m = ctx.method_51448();
            m.method_22903();
            m.method_46416(x, y, 0);
            // Scale that stretches the 8-pixel head to s; s = 22 gives z = 2.75.
            float z = s / 8f;
            m.method_22905(z, z, 1f);
            // Popped even when the head draw throws, so the fallback tile is drawn in place.
            try {
                class_7532.method_52722(ctx, skin(id, name), 0, 0, 8);
            } finally {
                m.method_22909();
            }
        } catch (Throwable t) {
            // The placeholder's corner radius is s/6, but never under 2; s = 24 gives 4.
            Mk.rr(ctx, x, y, s, s, Math.max(2, s / 6f), 0xFF8E5A44);
        }
    }

    /** Rounded avatar: the corners are covered with background-colored pixel rows. */
    public static void rounded(class_332 ctx, String id, String name, float x, float y, float s, float r,
            int bg) {
        draw(ctx, id, name, x, y, s);
        int n = Math.max(1, Math.round(r));
        // Each pixel row can add four strips of four floats (x, y, width, height), so n * 16 is
        // the most needed. The array is trimmed to k later.
        float[] rows = new float[n * 16];
        int k = 0;
        for (int i = 0; i < n; i++) {
            float dy = r - (i + 0.5f);
            // How much of row i lies outside the corner circle. For r = 4 and i = 0: dy = 3.5,
            // sqrt(16 - 12.25) ≈ 1.94, so cut ≈ 2.06.
            float cut = r - (float) Math.sqrt(Math.max(0f, r * r - dy * dy));
            if (cut <= 0f)
                continue;
            float top = y + i, bot = y + s - 1 - i;
            // Top-left, top-right, bottom-left and bottom-right strips, each one pixel tall.
            float[][] corners = { { x, top }, { x + s - cut, top }, { x, bot }, { x + s - cut, bot } };
            for (float[] q : corners) {
                rows[k++] = q[0];
                rows[k++] = q[1];
                rows[k++] = cut;
                rows[k++] = 1;
            }
        }
        // Rows with nothing to cut are skipped, so k can stay 0.
        if (k > 0)
            Mk.rects(ctx, Arrays.copyOf(rows, k), bg);
    }
}
