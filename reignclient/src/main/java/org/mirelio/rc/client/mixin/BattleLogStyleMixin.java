/*
 * Redirects the text-copy call inside Cobblemon's battle message handling so each incoming battle
 * message is styled by BattleLogStyle before the handler uses it; with require = 0, a missing call
 * site leaves the handler unchanged instead of failing.
 */
package org.mirelio.rc.client.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.mirelio.rc.client.battle.BattleLogStyle;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Styling hook for Cobblemon's battle message handler.
 */
@Mixin(targets = "com.cobblemon.mod.common.client.net.battle.BattleMessageHandler", remap = false)
public abstract class BattleLogStyleMixin {

    /**
     * Replaces the handler's copy of each message with BattleLogStyle's styled copy.
     */
    @Redirect(method = "handle(Lcom/cobblemon/mod/common/net/messages/client/battle/BattleMessagePacket;Lnet/minecraft/class_310;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2561;method_27661()Lnet/minecraft/class_5250;", remap = false), require = 0, remap = false)
    private class_5250 reign$style(class_2561 text) {
        // The original copy call is skipped, and the handler keeps working on whatever style
        // returns.
        return BattleLogStyle.style(text);
    }
}
