package org.mirelio.rc.client.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.mirelio.rc.client.battle.BattleLogStyle;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Styling hook for ShowdownHUD's battle chat layout.
 * Applied only if present - target resolved by name.
 */
@Pseudo
@Mixin(targets = "com.zenrerex.showdownhud.ChatLayout", remap = false)
public abstract class BattleLogWrapMixin {

    /**
     * Applies the same BattleLogStyle styling, added as a static member of ChatLayout.
     */
    private static class_5250 reign$style(class_2561 text) {
        return BattleLogStyle.style(text);
    }
}
