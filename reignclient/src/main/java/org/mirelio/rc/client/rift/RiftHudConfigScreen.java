/*
 * Lets the user move and resize the two rift HUD blocks by drawing the live HUD with a fixed
 * sample inside FixedScale's virtual frame and outlining each block's hit box. Every mouse
 * coordinate is divided by the same scale factor, so hit tests, drags and buttons all work in
 * virtual pixels. Presses pick a block or a button, drags edit the shared RiftHudClient layout in
 * place, and release, scroll and close persist it with save.
 */
package org.mirelio.rc.client.rift;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.mirelio.rc.client.FixedScale;
import org.mirelio.rc.net.RiftProtocol;

/** Drag-editor for the rift HUD: drag the gauge and the objectives panel in a fixed virtual
 *  design resolution. Mouse wheel bumps a block's zoom (0.5× – 2.5×). Everything is virtual-frame
 *  pixels, invariant to the vanilla GUI scale. */
public final class RiftHudConfigScreen extends class_437 {
    /** Representative sample drawn as preview and used to size the objectives panel (title + 3
     *  progress bars with long labels) — drawn the same way as the live HUD. */
    private static final RiftProtocol.Hud SAMPLE = new RiftProtocol.Hud(true, 3, 12, 256, 400,
            "Fire", 0xFF6B5A, 1750, 10000, List.of(
                    new RiftProtocol.Objective("Defeat wild Pokémon.", 5, 5, 1000),
                    new RiftProtocol.Objective("Catch wild Pokémon.", 2, 5, 1000),
                    new RiftProtocol.Objective("Find a Shiny or Alpha Pokémon.", 0, 1, 2000)));

    /**
     * Part ids returned by partAt and held in dragging; 0 means no part.
     */
    private static final int GAUGE = 1;
    private static final int OBJECTIVES = 2;

    private final class_437 parent;
    /**
     * Set on mouse press and cleared on release; it stays 0 when the press hits neither block.
     */
    private int dragging = 0;
    /**
     * Virtual position up to which drag movement has already been applied to the layout.
     */
    private double lastX;
    private double lastY;

    public RiftHudConfigScreen(class_437 parent) {
        super(class_2561.method_43470("Rift HUD"));
        this.parent = parent;
    }

    private float scale() { return FixedScale.factor(field_22790); }
    private int virtualWidth() { return FixedScale.virtual(field_22789, scale()); }
    private int virtualHeight() { return FixedScale.virtual(field_22790, scale()); }

    /**
     * Two 100×18 rects {left, top, right, bottom}, bottom-centred with an 8 px gap; for a virtual
     * width of 480, cx is 240, so Reset spans 136–236 and Done spans 244–344.
     */
    private int[][] buttons() {
        int cx = virtualWidth() / 2;
        int y = virtualHeight() - 26;
        return new int[][] {{cx - 104, y, cx - 4, y + 18}, {cx + 4, y, cx + 104, y + 18}};
    }

    /**
     * All four edges are inclusive, so a point exactly on the right or bottom edge still hits.
     */
    private static boolean contains(int[] rect, double x, double y) {
        return x >= rect[0] && x <= rect[2] && y >= rect[1] && y <= rect[3];
    }

    /**
     * The gauge is tested first, so where the two boxes overlap the gauge wins.
     */
    private int partAt(double x, double y) {
        if (contains(RiftHudClient.gaugeBox(), x, y)) return GAUGE;
        if (contains(RiftHudClient.objectivesBox(SAMPLE, virtualWidth()), x, y)) return OBJECTIVES;
        return 0;
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        // The dimming fill uses real screen pixels because it runs before the virtual scale is
        // applied.
        g.method_25294(0, 0, field_22789, field_22790, 0x90000000);
        float s = scale();
        FixedScale.begin(g, s); // everything below is fixed-resolution virtual pixels
        try {
            // Rounded to whole virtual pixels for hover tests only; input handlers keep the
            // fractional value.
            int vmx = Math.round(mouseX / s);
            int vmy = Math.round(mouseY / s);
            RiftHudClient.drawAll(g, SAMPLE, virtualWidth()); // live render, real positions/scales

            // While dragging, the highlight stays on the grabbed block even when the pointer slips
            // off it.
            int hover = dragging != 0 ? dragging : partAt(vmx, vmy);
            outline(g, RiftHudClient.gaugeBox(), hover == GAUGE);
            outline(g, RiftHudClient.objectivesBox(SAMPLE, virtualWidth()), hover == OBJECTIVES);

            class_327 font = class_310.method_1551().field_1772;
            String header = "Rift HUD";
            String hint = "Drag: move   ·   Mouse wheel: bigger / smaller";
            g.method_51433(font, header, virtualWidth() / 2 - font.method_1727(header) / 2, virtualHeight() / 2 - 16, 0xFFFFFFFF, true);
            g.method_51433(font, hint, virtualWidth() / 2 - font.method_1727(hint) / 2, virtualHeight() / 2 - 2, 0xFFC8C8D8, true);
            var layout = RiftHudClient.layout();
            String scales = "Gauge: " + Math.round(layout.jaugeEchelle * 100) + "%   ·   Objectives: "
                    + Math.round(layout.objectifsEchelle * 100) + "%";
            g.method_51433(font, scales, virtualWidth() / 2 - font.method_1727(scales) / 2, virtualHeight() / 2 + 12, 0xFFFFD54A, true);

            int[][] rects = buttons();
            String[] labels = {"Reset", "Done"};
            for (int i = 0; i < 2; i++) {
                boolean hot = contains(rects[i], vmx, vmy);
                g.method_25294(rects[i][0], rects[i][1], rects[i][2], rects[i][3], hot ? 0xE0505070 : 0xE0303046);
                // Draws a 1 px accent strip along the bottom edge of each button.
                g.method_25294(rects[i][0], rects[i][3] - 1, rects[i][2], rects[i][3], 0xFFC77DFF);
                g.method_51433(font, labels[i], (rects[i][0] + rects[i][2]) / 2 - font.method_1727(labels[i]) / 2, rects[i][1] + 5, 0xFFFFFFFF, true);
            }
        } finally {
            // Ending the scale in finally keeps the transform balanced even if drawing throws.
            FixedScale.end(g);
        }
    }

    /**
     * Draws four 1 px strips one pixel outside the rect, so the frame never covers the block's own
     * pixels.
     */
    private static void outline(class_332 g, int[] r, boolean hover) {
        int c = hover ? 0xFFFFD54A : 0x80FFFFFF;
        g.method_25294(r[0] - 2, r[1] - 2, r[2] + 2, r[1] - 1, c);
        g.method_25294(r[0] - 2, r[3] + 1, r[2] + 2, r[3] + 2, c);
        g.method_25294(r[0] - 2, r[1] - 2, r[0] - 1, r[3] + 2, c);
        g.method_25294(r[2] + 1, r[1] - 2, r[2] + 2, r[3] + 2, c);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        double x = mouseX / scale();
        double y = mouseY / scale();
        int[][] rects = buttons();
        // Buttons are checked before the blocks, so a button drawn over a block takes the click.
        if (contains(rects[0], x, y)) { RiftHudClient.reset(); return true; }
        if (contains(rects[1], x, y)) { method_25419(); return true; }
        dragging = partAt(x, y);
        lastX = x;
        lastY = y;
        // Claims the event only when a block was grabbed; otherwise it falls through to the base
        // screen.
        return dragging != 0 || super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging == 0) return super.method_25403(mouseX, mouseY, button, dragX, dragY);
        double x = mouseX / scale();
        double y = mouseY / scale();
        // Only whole pixels are applied, and lastX advances by exactly that amount so the
        // remainder carries over: with lastX 10.0, a pointer at 10.4 gives dx 0, and at 10.6 it
        // gives dx 1 and lastX becomes 11.0.
        int dx = (int) Math.round(x - lastX);
        int dy = (int) Math.round(y - lastY);
        if (dx == 0 && dy == 0) return true;
        lastX += dx;
        lastY += dy;
        RiftHudClient.Layout l = RiftHudClient.layout();
        if (dragging == GAUGE) {
            l.jaugeX = Math.max(0, Math.min(virtualWidth(), l.jaugeX + dx));
            l.jaugeY = Math.max(0, Math.min(virtualHeight(), l.jaugeY + dy));
        } else {
            // The objectives block is anchored by its right margin, so a rightward drag shrinks
            // the margin (30 with dx 5 gives 25), and the clamp leaves at least 20 px of frame.
            l.margeDroite = Math.max(0, Math.min(virtualWidth() - 20, l.margeDroite - dx));
            l.haut = Math.max(0, Math.min(virtualHeight() - 20, l.haut + dy));
        }
        return true;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Saving happens once per release rather than on every drag step.
        if (dragging != 0) {
            dragging = 0;
            RiftHudClient.save();
            return true;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        int part = partAt(mouseX / scale(), mouseY / scale());
        if (part != 0 && scrollY != 0) {
            RiftHudClient.Layout l = RiftHudClient.layout();
            float delta = scrollY > 0 ? 0.1f : -0.1f;
            // Clamped to 0.5–2.5 and rounded to one decimal so repeated float steps do not drift;
            // for example, 1.0 + 0.1 is stored as 1.1.
            if (part == GAUGE) l.jaugeEchelle = Math.round(Math.max(0.5f, Math.min(2.5f, l.jaugeEchelle + delta)) * 10) / 10f;
            else l.objectifsEchelle = Math.round(Math.max(0.5f, Math.min(2.5f, l.objectifsEchelle + delta)) * 10) / 10f;
            RiftHudClient.save();
            return true;
        }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void method_25419() {
        // Persists the layout before returning to the parent screen; the Done button reaches this
        // path too.
        RiftHudClient.save();
        class_310.method_1551().method_1507(parent);
    }
}
