/*
 * A toast card showing an icon, a clipped title and body, and a shrinking progress line; it asks
 * the toast manager to remove it once five seconds have passed.
 */
package org.mirelio.rc.client.arc;

import net.minecraft.class_332;
import net.minecraft.class_368;
import net.minecraft.class_374;

/** Auto-disappearing notification displayed through Minecraft's toast manager. */
public final class ArcToast implements class_368 {
    private final String icon, title, body;

    public ArcToast(String icon, String title, String body) {
        this.icon = icon;
        this.title = title;
        this.body = body;
    }

    @Override
    public class_368.class_369 method_1986(class_332 g, class_374 m, long life) {
        int w = method_29049(), h = method_29050();
        ArcFx.round(g, 0, 0, w, h, 6, 0xF02B3D57);
        ArcFx.round(g, 4, 4, 24, 24, 5, 0xFF3B5378);
        // A "chat:a:b" icon draws a face from its two parts. The split limit of 3 keeps further
        // colons in the last part, and missing parts become empty strings.
        if (icon != null && icon.startsWith("chat:")) {
            String[] bits = icon.split(":", 3);
            Faces.draw(g, bits.length > 1 ? bits[1] : "", bits.length > 2 ? bits[2] : "", 8, 8, 16);
        } else {
            ArcFx.item(g, ArcFx.iconItem(icon), 8, 8, 16);
        }
        ArcFx.text(g, ArcFx.fit(title, 1f, w - 38), 33, 6, 1f, 0xFFFFFFFF, false);
        ArcFx.text(g, ArcFx.fit(body, 0.75f, w - 38), 33, 19, 0.75f, 0xFFC9D2E0, false);
        // The bar shrinks linearly with life: 2500 ms leaves half and 5000 ms or more leaves none.
        float bar = 1f - Math.min(1f, life / 5000f);
        ArcFx.rect(g, 6, h - 2, (w - 12) * bar, 1, 0x80F7BE3A);
        // Returns the hide visibility once life reaches 5000 ms, and show before that.
        return life >= 5000 ? class_368.class_369.field_2209 : class_368.class_369.field_2210;
    }
}
