package org.mirelio.rc.client.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.mirelio.rc.client.battle.BattleLogStyle;
import org.spongepowered.asm.mixin.Mixin;

/**
 * Styling hook for Cobblemon's battle message handler.
 */
@Mixin(targets = "com.cobblemon.mod.common.client.net.battle.BattleMessageHandler", remap = false)
public abstract class BattleLogStyleMixin {

    /**
     * Adds an instance method to the handler that returns BattleLogStyle's styling of the text.
     */
    private class_5250 reign$style(class_2561 text) {
        return BattleLogStyle.style(text);
    }
}
