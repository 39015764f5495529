/*
 * Stand-in for Cobblemon's battle log pane: a list of the queue's lines in a 169x55 frame at the bottom right, 12 from the right
 * edge and 30 from the bottom, following the newest line. Its render draws the frame (one blitk), clips the rows (one scissor)
 * and draws them; it declares the input handlers, row width and scrollbar position, as the mod's mixins expect.
 */
package com.cobblemon.mod.common.client.gui.battle.widgets;

import com.cobblemon.mod.common.api.gui.GuiUtilsKt;
import com.cobblemon.mod.common.client.battle.ClientBattleMessageQueue;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4280;
import net.minecraft.class_5481;

public class BattleMessagePane extends class_4280<BattleMessagePane.BattleMessageLine> {
    private static final int FRAME_W = 169, FRAME_H = 55, LINE_H = 10;
    /** blitk parameters left to their defaults: u, v, texture size, offset, colour, blend, scale. */
    private static final int BLIT_DEFAULTS = 0x1BFC0;
    private static final class_2960 FRAME = class_2960.method_60655("cobblemon", "textures/gui/battle/battle_log.png");
    private final float opacity = 1f;

    public BattleMessagePane(ClientBattleMessageQueue queue) {
        super(class_310.method_1551(), FRAME_W - 16, FRAME_H - 9, 0, LINE_H);
        correctSize();
        queue.subscribe(line -> addEntry(new BattleMessageLine(this, line)));
    }

    public float getOpacity() { return opacity; }
    public int getAppropriateX() { return field_22740.method_22683().method_4486() - FRAME_W - 12; }
    public int getAppropriateY() { return field_22740.method_22683().method_4502() - FRAME_H - 30; }

    public void correctSize() {
        method_55444(FRAME_W - 16, FRAME_H - 9, getAppropriateX(), getAppropriateY() + 6);
        method_46421(getAppropriateX());
    }

    public int addEntry(BattleMessageLine entry) {
        int index = method_25321(entry);
        method_25307(method_25331());
        return index;
    }

    @Override public int method_25322() { return FRAME_W - 23; }
    @Override protected int method_25329() { return method_46426() + FRAME_W - 15; }
    @Override public boolean method_25402(double mouseX, double mouseY, int button) { return super.method_25402(mouseX, mouseY, button); }

    @Override public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        return super.method_25403(mouseX, mouseY, button, dx, dy);
    }

    @Override protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        correctSize();
        GuiUtilsKt.blitk$default(context.method_51448(), FRAME, getAppropriateX(), getAppropriateY(), FRAME_H, FRAME_W, null, null, null,
                null, null, null, null, null, opacity, false, 0f, BLIT_DEFAULTS, null);
        context.method_44379(method_46426() + 5, method_46427(), method_46426() + 5 + method_25368(), method_46427() + method_25364());
        method_25311(context, mouseX, mouseY, delta);
        context.method_44380();
    }

    public static class BattleMessageLine extends class_4280.class_4281<BattleMessageLine> {
        private final BattleMessagePane pane;
        private final class_5481 line;

        public BattleMessageLine(BattleMessagePane pane, class_5481 line) { this.pane = pane; this.line = line; }

        @Override public void method_25343(class_332 context, int index, int y, int x, int entryWidth, int entryHeight, int mouseX,
                int mouseY, boolean hovered, float delta) {
            context.method_51430(class_310.method_1551().field_1772, line, x, y, Math.round(pane.opacity * 255) << 24 | 0xFFFFFF, true);
        }
    }
}
