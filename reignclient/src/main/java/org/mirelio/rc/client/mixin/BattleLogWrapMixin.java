package org.mirelio.rc.client.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.mirelio.rc.client.battle.BattleLogStyle;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Styling hook for ShowdownHUD's battle chat layout.
 * Applied only if present - target resolved by name.
 */
@Pseudo
@Mixin(targets = "com.zenrerex.showdownhud.ChatLayout", remap = false)
public abstract class BattleLogWrapMixin {

    /**
     * Applies the same BattleLogStyle styling to the copy that ChatLayout.wrap makes.
     */
    @Redirect(method = "wrap", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_2561;method_27661()Lnet/minecraft/class_5250;", remap = false), require = 0, remap = false)
    private static class_5250 reign$style(class_2561 text) {
        return BattleLogStyle.style(text);
    }
}
