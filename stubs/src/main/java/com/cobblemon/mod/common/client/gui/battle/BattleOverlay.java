/*
 * Stand-in for Cobblemon's battle overlay: a tile for each active Pokémon, the player's side on the left, the opponent's mirrored
 * on the right. drawBattleTile makes its drawing calls in the order of the real host (blitk: underlay, status, tile, role, caught
 * indicator, HP bar; drawScaledText: status label, name, gender, "Lv", level, HP, actor name), so the mod's mixins apply the same way.
 * The portrait (3D) is not drawn; textures it lacks draw nothing.
 */
package com.cobblemon.mod.common.client.gui.battle;

import com.cobblemon.mod.common.api.gui.GuiUtilsKt;
import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.render.ClientBallDisplay;
import com.cobblemon.mod.common.client.render.RenderHelperKt;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.pokemon.status.PersistentStatus;
import kotlin.Triple;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5250;
import net.minecraft.class_9779;

public class BattleOverlay extends class_329 {
    public static final int TILE_W = 140, TILE_H = 36, BAR_W = 97;
    /** blitk parameters left to their defaults: u, v, texture size, offset, colour, blend, scale. */
    private static final int BLIT_DEFAULTS = 0x1BFC0;
    /** drawScaledText parameters left to their defaults: font, scale, width limit, colour, centring, shadow, mouse. */
    private static final int TEXT_DEFAULTS = 0x1FA2;
    private static final class_2960 UNDERLAY = tex("tile_underlay"), TILE = tex("tile"), STATUS = tex("status"), ROLE = tex("role"),
            CAUGHT = tex("caught"), HP_BAR = tex("hp_bar");
    /**
     * Opacity stays at 1.0 here, while Cobblemon's overlay fades it between a lower value and full
     * as the battle is minimised or restored.
     */
    private final double opacity = 1.0;
    private final boolean hidePortraits = false;

    private static class_2960 tex(String name) { return class_2960.method_60655("cobblemon", "textures/gui/battle/" + name + ".png"); }

    public double getOpacity() { return opacity; }
    public boolean getHidePortraits() { return hidePortraits; }

    public void method_1753(class_332 context, class_9779 tickCounter) {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null) return;
        boolean compact = battle.getBattleFormat().getBattleType().getPokemonPerSide() > 1;
        for (int side = 0; side < 2; side++) {
            int row = 0;
            for (ActiveClientBattlePokemon active : battle.getSides()[side].getActiveClientBattlePokemon()) {
                ClientBattlePokemon bp = active.getBattlePokemon();
                if (bp == null) continue;
                Pokemon p = bp.getPokemon();
                // Every tile gets ENCOUNTERED, so this overlay never reaches the CAUGHT branch by
                // itself, whereas Cobblemon takes the progress from the client's Pokédex
                // knowledge.
                drawBattleTile(context, side == 0 ? 12 : context.method_51421() - 12 - TILE_W, 10 + 40 * row++,
                        tickCounter.method_60637(false), side == 1, p.getSpecies(), p.getLevel(), bp.getDisplayName(), p.getGender(),
                        bp.getStatus(), null, null, bp.getHpValue(), null, Math.round(bp.getMaxHp()), (float) opacity, bp.isHpFlat(),
                        false, compact, active.getActor().getDisplayName(), false, PokedexEntryProgress.ENCOUNTERED);
            }
        }
    }

    /** The state, ball, caught flag and selection are kept for the signature; the stand-in draws no portrait. */
    public void drawBattleTile(class_332 context, float x, float y, float partialTicks, boolean reversed, Species species, int level,
            class_5250 displayName, Gender gender, PersistentStatus status, PosableState state, Triple<Float, Float, Float> colour,
            float hpValue, ClientBallDisplay ball, int maxHp, float opacity, boolean isFlatHp, boolean isCaught, boolean isCompact,
            class_5250 actorName, boolean isSelected, PokedexEntryProgress progress) {
        class_4587 ms = context.method_51448();
        float left = reversed ? x + 6 : x + 37;
        float ratio = Math.max(0f, Math.min(1f, isFlatHp ? hpValue / Math.max(1, maxHp) : hpValue));
        GuiUtilsKt.blitk$default(ms, UNDERLAY, x, y, TILE_H, TILE_W, null, null, null, null, null, null, null, null, opacity, false, 0f,
                BLIT_DEFAULTS, null);
        if (status != null) {
            GuiUtilsKt.blitk$default(ms, STATUS, left, y + 27, 7, 39, null, null, null, null, null, null, null, null, opacity, false, 0f,
                    BLIT_DEFAULTS, null);
            RenderHelperKt.drawScaledText$default(context, null, class_2561.method_43470(status.getName().toUpperCase()), left + 2,
                    y + 27, 0f, opacity, 0, 0, false, false, null, null, TEXT_DEFAULTS, null);
        }
        GuiUtilsKt.blitk$default(ms, TILE, x, y, TILE_H, TILE_W, null, null, null, null, null,
                colour == null ? null : colour.getFirst(), colour == null ? null : colour.getSecond(),
                colour == null ? null : colour.getThird(), opacity, false, 0f, colour == null ? BLIT_DEFAULTS : BLIT_DEFAULTS & ~0x3800, null);
        GuiUtilsKt.blitk$default(ms, ROLE, reversed ? x + TILE_W - 12 : x + 2, y + 2, 10, 10, null, null, null, null, null, null, null,
                null, opacity, false, 0f, BLIT_DEFAULTS, null);
        if (progress == PokedexEntryProgress.CAUGHT)
            GuiUtilsKt.blitk$default(ms, CAUGHT, left + BAR_W - 7, y + 3, 7, 7, null, null, null, null, null, null, null, null, opacity,
                    false, 0f, BLIT_DEFAULTS, null);
        RenderHelperKt.drawScaledText$default(context, null, displayName, left, y + 3, 0f, opacity, 0, 0, false, false, null, null,
                TEXT_DEFAULTS, null);
        if (gender != Gender.GENDERLESS)
            RenderHelperKt.drawScaledText$default(context, null, class_2561.method_43470(gender == Gender.MALE ? "♂" : "♀"),
                    left + 2 + class_310.method_1551().field_1772.method_27525(displayName), y + 3, 0f, opacity, 0, 0, false, false,
                    null, null, TEXT_DEFAULTS, null);
        RenderHelperKt.drawScaledText$default(context, null, class_2561.method_43470("Lv"), left, y + 11, 0f, opacity, 0, 0, false, false,
                null, null, TEXT_DEFAULTS, null);
        RenderHelperKt.drawScaledText$default(context, null, class_2561.method_43470(String.valueOf(level)), left + 14, y + 11, 0f,
                opacity, 0, 0, false, false, null, null, TEXT_DEFAULTS, null);
        float w = BAR_W * ratio;
        GuiUtilsKt.blitk$default(ms, HP_BAR, reversed ? left + BAR_W - w : left, y + 20, 6, w, null, null, null, null, null, null, null,
                null, opacity, false, 0f, BLIT_DEFAULTS, null);
        String hp = isFlatHp ? Math.round(hpValue) + "/" + maxHp : Math.round(ratio * 100) + "%";
        RenderHelperKt.drawScaledText$default(context, null, class_2561.method_43470(hp), left + 40, y + 11, 0f, opacity, 0, 0, false,
                false, null, null, TEXT_DEFAULTS, null);
        if (!isCompact && actorName != null)
            RenderHelperKt.drawScaledText$default(context, null, actorName, x + 2, y + TILE_H + 1, 0f, opacity, 0, 0, false, false, null,
                    null, TEXT_DEFAULTS, null);
    }
}
