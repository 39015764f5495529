/*
 * Lets the player move and resize the radar widget and flip its combo side, drawing a preview with
 * the live combo or a placeholder. All settings live in RadarClient's static fields, so each edit
 * shows on the next frame. Rendering and click handling both recompute the widget's spot from
 * RadarClient.widgetPos. A press on the widget starts a drag and records the grab offset. Drag
 * events write the position as screen fractions, and the release saves it. The wheel, S and R
 * change scale, side or everything, and closing saves and returns to the parent screen.
 */
package org.mirelio.rc.client.radar;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.mirelio.rc.net.RadarProtocol;
import org.lwjgl.glfw.GLFW;

/** Editor for the radar widget: moves and scales it, and shows the combo-side setting as a clickable switch. */
public final class RadarWidgetScreen extends class_437 {

    /**
     * Screen that is shown again when this one closes.
     */
    private final class_437 parent;
    private boolean dragging;
    /**
     * Offset from the widget's top-left corner to the cursor at the press, so dragging keeps the
     * grab point under the cursor instead of snapping the corner to it.
     */
    private double grabX, grabY;

    public RadarWidgetScreen(class_437 parent) {
        super(class_2561.method_43470("Move widget"));
        this.parent = parent;
    }

    /** Live combo to preview, or a placeholder so the widget is still visible when there is no active combo. */
    private RadarProtocol.Combo sample() {
        RadarProtocol.Combo combo = RadarClient.combo;
        return combo != null && combo.active() && combo.count() > 0
                ? combo
                : new RadarProtocol.Combo(true, "cobblemon:pikachu;;N", "pikachu", 12);
    }

    /**
     * Width depends on the previewed combo's count, so it follows the live combo or the
     * placeholder's count of 12.
     */
    private int w() {
        return Math.round(RadarClient.widgetWidth(sample().count()) * RadarClient.widgetScale);
    }

    private int h() {
        return Math.round(RadarClient.WIDGET_H * RadarClient.widgetScale);
    }

    @Override
    public void method_25394(class_332 graphics, int mx, int my, float delta) {
        graphics.method_25294(0, 0, field_22789, field_22790, 0x70000000);
        String[] help = {
                "Drag the widget to move it",
                "Mouse wheel: size (" + Math.round(RadarClient.widgetScale * 100) + "%)",
                "S: combo on the " + (RadarClient.widgetLeft ? "right" : "left") + "  -  R: reset  -  Esc: done"};
        for (int i = 0; i < help.length; i++) {
            int lw = field_22793.method_1727(help[i]);
            graphics.method_51433(field_22793, help[i], field_22789 / 2 - lw / 2, 12 + i * 11, i == 0 ? 0xFFFFFFFF : 0xFFBBBBBB, true);
        }

        // Clickable toggle for the combo side, same as S
        String side = "Combo side: " + (RadarClient.widgetLeft ? "Left" : "Right");
        // Text width plus 6px padding on each side. The click handler repeats this geometry and
        // must stay in sync with it.
        int bw = field_22793.method_1727(side) + 12;
        int bx = field_22789 / 2 - bw / 2, by = 48;
        boolean over = mx >= bx && mx < bx + bw && my >= by && my < by + 14;
        graphics.method_25294(bx, by, bx + bw, by + 14, over ? 0xFF3D5A7A : 0xFF2E4661);
        graphics.method_49601(bx, by, bw, 14, 0xFFD9A93A);
        graphics.method_51433(field_22793, side, bx + 6, by + 3, 0xFFF4F0DC, true);

        int[] pos = RadarClient.widgetPos(field_22789, field_22790, sample().count());
        boolean hover = mx >= pos[0] && mx < pos[0] + w() && my >= pos[1] && my < pos[1] + h();
        RadarClient.drawWidgetAt(graphics, sample(), pos[0], pos[1], RadarClient.widgetScale);
        // The outline turns gold while dragging or hovering.
        int edge = dragging || hover ? 0xFFD9A93A : 0x80FFFFFF;
        graphics.method_49601(pos[0] - 1, pos[1] - 1, w() + 2, h() + 2, edge);
    }

    private void toggleSide() {
        RadarClient.widgetLeft = !RadarClient.widgetLeft;
        RadarClient.save();
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        String side = "Combo side: " + (RadarClient.widgetLeft ? "Left" : "Right");
        int bw = field_22793.method_1727(side) + 12;
        int bx = field_22789 / 2 - bw / 2, by = 48;
        // The switch is tested before the widget, so a click where both overlap toggles the side.
        if (button == 0 && mx >= bx && mx < bx + bw && my >= by && my < by + 14) {
            toggleSide();
            return true;
        }
        int[] pos = RadarClient.widgetPos(field_22789, field_22790, sample().count());
        if (button == 0 && mx >= pos[0] && mx < pos[0] + w() && my >= pos[1] && my < pos[1] + h()) {
            dragging = true;
            grabX = mx - pos[0];
            grabY = my - pos[1];
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        if (dragging) {
            // Clamps the top-left corner to keep the whole widget on screen. Example: width 400,
            // w() 100, mx - grabX = 350 gives min(300, 350) = 300, and widgetX becomes 0.75.
            int x = (int) Math.round(Math.max(0, Math.min(field_22789 - w(), mx - grabX)));
            int y = (int) Math.round(Math.max(0, Math.min(field_22790 - h(), my - grabY)));
            RadarClient.widgetX = (float) x / field_22789;
            RadarClient.widgetY = (float) y / field_22790;
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        // Saves once at release rather than on every drag event.
        if (dragging) {
            dragging = false;
            RadarClient.save();
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25401(double mx, double my, double scrollX, double scrollY) {
        if (scrollY != 0) {
            // Steps by 0.1 per wheel notch and clamps to 0.5..2.5, so scrolling up at 2.5 stays at
            // 2.5.
            RadarClient.widgetScale = Math.max(0.5f, Math.min(2.5f, RadarClient.widgetScale + (scrollY > 0 ? 0.1f : -0.1f)));
            // Round to avoid drift: 0.1 steps are not exactly representable
            RadarClient.widgetScale = Math.round(RadarClient.widgetScale * 10) / 10f;
            RadarClient.save();
        }
        // Always consumes the scroll, even when scrollY is 0.
        return true;
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        if (key == GLFW.GLFW_KEY_S) { // S: toggle the combo side
            toggleSide();
            return true;
        }
        if (key == GLFW.GLFW_KEY_R) { // R: reset
            // Resets to -1, outside the 0..1 fractions a drag writes.
            RadarClient.widgetX = -1;
            RadarClient.widgetY = -1;
            RadarClient.widgetScale = 1f;
            RadarClient.widgetLeft = false;
            RadarClient.save();
            return true;
        }
        return super.method_25404(key, scan, mods);
    }

    @Override
    public void method_25419() {
        // Saves before switching back to the parent screen.
        RadarClient.save();
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game from pausing while this editor is open.
        return false;
    }
}
