/*
 * Draws the battle HUD at the top of the screen on each frame: a turn counter, a centered row of
 * weather, terrain and global field icons, and ally and foe side-condition icons to the left and
 * right. onOverlayRendered drives one pass. It gets the current battle from BattleTracker, clears
 * the shared hoverAreas list, and lays out every icon through drawFieldPanel, drawSideRow and
 * drawEffectIcon. Only then does it test the mouse against the areas those calls recorded. Each
 * icon registers its tooltip lines while it is being drawn, so tooltips always match the icons of
 * the same frame, and all drawing is faded by the overlay opacity.
 */
package com.zenrerex.showdownhud;

import com.cobblemon.mod.common.battles.BattleType;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_5250;

/**
 * The top-of-screen battle HUD. Follows Cobblemon's battle overlay opacity setting.
 */
public final class HudRenderer {
    private HudRenderer() {
    }

    /**
     * SLOT (14) is the framed box around a 12-pixel icon, and STEP (16) is the distance from one
     * box to the next, which leaves a 2-pixel gap between boxes.
     */
    private static final int ICON = 12;
    private static final int ICON_GAP = 2;
    private static final int SLOT = ICON + ICON_GAP;
    private static final int STEP = SLOT + 2;

    private static final class_2960 SLOT_TEX = Mc.id("textures/gui/effect_slot.png");
    private static final class_2960 TURN_BOX = Mc.id("textures/gui/turn_box.png");
    private static final int TURN_BOX_W = 83;
    private static final int TURN_BOX_H = 9;

    private static final int COLOR_LABEL = 0xAAB0C8;

    /**
     * The left and top edges are inclusive and the right and bottom edges exclusive. For example,
     * a 14-pixel slot at x 100 covers x 100 through 113.
     */
    private record HoverArea(int x, int y, int w, int h, List<class_2561> lines) {
        boolean contains(double px, double py) {
            return px >= x && px < x + w && py >= y && py < y + h;
        }
    }

    /**
     * Shared by all the drawing methods of one frame: drawEffectIcon appends to it, and
     * drawTooltips reads it after the drawing is done.
     */
    private static final List<HoverArea> hoverAreas = new ArrayList<>();

    private static float opacity() {
        return (float) CobblemonClient.INSTANCE.getBattleOverlay().getOpacity();
    }

    /** Overlay render hook; tooltips are only drawn while the battle screen is open. */
    public static void onOverlayRendered(class_332 graphics) {
        ClientBattle battle = BattleTracker.sync();
        if (battle == null || CobblemonClient.INSTANCE.getBattleOverlay().getHidePortraits()) {
            return;
        }
        // Clearing before drawing stops areas from earlier frames, including icons that have since
        // disappeared, from still producing tooltips.
        hoverAreas.clear();
        drawFieldPanel(graphics, battle);
        if (Mc.battleScreenOpen()) {
            drawTooltips(graphics, battle);
        }
    }

    // Field effects (weather, terrain, global field) are centered at the top, below the
    // turn counter when it is shown. Ally/foe side conditions sit to either side,
    // wrapping to another row when a side runs out of room.
    private static void drawFieldPanel(class_332 graphics, ClientBattle battle) {
        float opacity = opacity();
        int screenW = Mc.screenWidth();
        int centerX = screenW / 2;

        // In doubles the effects go below the actor panels, whose height is estimated
        // from the battle type.
        BattleType battleType = battle.getBattleFormat().getBattleType();
        boolean doubles = battleType.getPokemonPerSide() > 1;
        // Used only in doubles. For example, with 2 slots per actor and 1 actor per side the
        // result is 10 + 2*30 + 0 = 70, so the effects start at y 72.
        int actorPanelH = 10 + battleType.getSlotsPerActor() * (doubles ? 30 : 40)
                + (battleType.getActorsPerSide() - 1) * 10;
        int fallbackEffectsY = doubles ? actorPanelH + 2 : 3;

        int effectsY = fallbackEffectsY;
        // The turn box is 9 pixels tall, so in singles the centered icons drop to y 12 to clear
        // it. In doubles they already sit below the actor panels.
        if (BattleTracker.turn() > 0) {
            Mc.blit(graphics, TURN_BOX, centerX - TURN_BOX_W / 2, 0, TURN_BOX_W, TURN_BOX_H,
                    TURN_BOX_W, TURN_BOX_H, opacity);
            class_5250 turnText = Mc.tr("showdownhud.turn", BattleTracker.turn());
            Mc.text(graphics, turnText, centerX - Mc.width(turnText) / 2, 1,
                    Mc.alpha(0xFFFFFF, opacity), false);
            if (!doubles) effectsY = 12;
        }

        List<BattleTracker.Active> field = new ArrayList<>();
        // Weather is added first, so it always takes the leftmost place in the centered row.
        if (BattleTracker.weather != null) field.add(BattleTracker.weather);
        field.addAll(BattleTracker.field.values());
        // Both edges start at the center, so when there are no field icons each side row's limit
        // is set from the middle of the screen.
        int panelLeft = centerX;
        int panelRight = centerX;
        if (!field.isEmpty()) {
            // n*STEP - ICON_GAP equals (n-1) steps plus one 14-pixel slot. For three icons that is
            // 46 pixels, so the row starts 23 pixels left of center.
            int width = field.size() * STEP - ICON_GAP;
            int x = centerX - width / 2;
            panelLeft = x;
            panelRight = x + width;
            for (BattleTracker.Active active : field) {
                drawEffectIcon(graphics, active, x, effectsY, opacity, null);
                x += STEP;
            }
        }

        List<BattleTracker.Active> ally = new ArrayList<>(BattleTracker.allySide.values());
        List<BattleTracker.Active> foe = new ArrayList<>(BattleTracker.foeSide.values());

        if (!doubles) {
            // Singles: fixed rows on either side of the field icons.
            int sideY = 18;
            int allyX = 156;
            // The ally row may run up to 4 pixels short of the field row. The max keeps the limit
            // from falling below allyX + STEP when the center is crowded.
            drawSideRow(graphics, ally, allyX, sideY, Math.max(allyX + STEP, panelLeft - 4), true, opacity,
                    Mc.tr("showdownhud.side.ally"));
            // Mirrors the ally start from the right edge. Foe icons grow leftward from screenW -
            // 156.
            int foeX = screenW - 12 - 140 - 4;
            drawSideRow(graphics, foe, foeX, sideY, Math.min(foeX - STEP, panelRight + 4), false, opacity,
                    Mc.tr("showdownhud.side.foe"));
        } else {
            int sideY = actorPanelH + 2;
            // In doubles both side rows start 12 pixels from their screen edge and sit just below
            // the actor panels, limited the same way as in singles.
            int allyLimit = Math.max(12 + STEP, panelLeft - 4);
            int foeLimit = Math.min(screenW - 12 - STEP, panelRight + 4);
            drawSideRow(graphics, ally, 12, sideY, allyLimit, true, opacity, Mc.tr("showdownhud.side.ally"));
            drawSideRow(graphics, foe, screenW - 12, sideY, foeLimit, false, opacity, Mc.tr("showdownhud.side.foe"));
        }
    }

    // Lays icons out from the start edge, rightward or leftward, up to the
    // limit; wraps to the next row from the same start edge when full.
    private static void drawSideRow(class_332 graphics, List<BattleTracker.Active> effects, int start, int y,
                                    int limit, boolean rightward, float opacity, class_5250 label) {
        // A leftward row measures from its right edge, so its first box has its left side at start
        // - SLOT.
        int x = rightward ? start : start - SLOT;
        for (BattleTracker.Active active : effects) {
            boolean noRoom = rightward ? x + SLOT > limit : x < limit;
            // A wrap happens only when the icon is not already at the row's start, so an icon that
            // does not fit is still drawn there. This keeps at least one icon in each row. For
            // example, a rightward row with start 12 and limit 50 places icons at 12 and 28; the
            // next would end at 58 > 50, so it moves to 12 on the next row, 16 pixels lower.
            if (noRoom && x != (rightward ? start : start - SLOT)) {
                x = rightward ? start : start - SLOT;
                y += STEP;
            }
            drawEffectIcon(graphics, active, x, y, opacity, label);
            x += rightward ? STEP : -STEP;
        }
    }

    private static void drawEffectIcon(class_332 graphics, BattleTracker.Active active, int x, int y, float opacity,
                                       class_5250 label) {
        // The 28x28 slot texture is shrunk into the 14-pixel box, and the 12-pixel icon is inset
        // by 1 pixel, which centers it.
        Mc.blitRegion(graphics, SLOT_TEX, x, y, SLOT, SLOT, 0, 0, 28, 28, 28, 28, opacity);
        Mc.blit(graphics, Mc.id("textures/gui/effects/" + active.def.icon() + ".png"),
                x + 1, y + 1, ICON, ICON, ICON, ICON, opacity);

        String badge = null;
        // The layer count takes precedence over turns, so a 2-layer effect shows "x2" even when it
        // also has turns left.
        if (active.layers > 1) {
            badge = "x" + active.layers;
        } else if (active.turnsLeft() > 0) {
            badge = String.valueOf(active.turnsLeft());
        }
        if (badge != null) {
            class_5250 counter = Mc.literal(badge);
            // The badge is drawn at half scale and right-aligned to the slot's edge. For text 6
            // pixels wide, counterW is 3, textX is x+11 and textY is y+10, and the dark backing
            // fills from x+10 to the slot's bottom-right corner.
            float scale = 0.5F;
            float counterW = Mc.width(counter) * scale;
            float textX = x + SLOT - counterW;
            float textY = y + SLOT - 4.0F;
            Mc.fill(graphics, (int) Math.floor(textX - 1), (int) textY - 1,
                    x + SLOT, y + SLOT, Mc.alpha(0x000000, 0.8F * opacity));
            Mc.textScaled(graphics, counter, textX, textY, scale, Mc.alpha(0xFFFFFF, opacity), false);
        }

        List<class_2561> tip = new ArrayList<>();
        tip.add(Mc.bold(Mc.tr(active.def.nameKey())));
        if (label != null) tip.add(Mc.color(label, COLOR_LABEL));
        tip.add(Mc.color(Mc.tr(active.def.descKey()), 0xD0D0D0));
        if (active.def.maxLayers() > 1) {
            tip.add(Mc.color(Mc.tr("showdownhud.layers", active.layers, active.def.maxLayers()), 0xFFE080));
        }
        // The duration line is chosen in this order. No set duration comes first, then an unknown
        // count (negative turnsLeft), then an extended count, and plain turns come last.
        if (active.def.baseTurns() <= 0) {
            String key = active.def.kind() == Effects.Kind.WEATHER ? "showdownhud.duration.primal" : "showdownhud.duration.permanent";
            tip.add(Mc.color(Mc.tr(key), COLOR_LABEL));
        } else if (active.turnsLeft() < 0) {
            tip.add(Mc.color(Mc.tr("showdownhud.duration.unknown"), COLOR_LABEL));
        } else if (active.extendedTurnsLeft() > 0) {
            tip.add(Mc.color(Mc.tr("showdownhud.duration.extended", active.turnsLeft(), active.extendedTurnsLeft()), 0xFFE080));
        } else {
            tip.add(Mc.color(Mc.tr("showdownhud.duration.turns", active.turnsLeft()), 0xFFE080));
        }
        // Every drawn icon records its box, including field icons, whose label is null.
        hoverAreas.add(new HoverArea(x, y, SLOT, SLOT, tip));
    }

    private static void drawTooltips(class_332 graphics, ClientBattle battle) {
        double mx = Mc.mouseX();
        double my = Mc.mouseY();
        // The first area containing the pointer wins, so at most one tooltip is drawn per frame.
        for (HoverArea area : hoverAreas) {
            if (area.contains(mx, my)) {
                Mc.tooltip(graphics, area.lines(), (int) mx, (int) my);
                return;
            }
        }
    }
}
