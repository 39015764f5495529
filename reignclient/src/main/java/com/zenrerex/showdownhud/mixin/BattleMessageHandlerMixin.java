package com.zenrerex.showdownhud.mixin;

import com.cobblemon.mod.common.client.net.battle.BattleMessageHandler;
import com.cobblemon.mod.common.net.messages.client.battle.BattleMessagePacket;
import com.zenrerex.showdownhud.BattleTracker;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands Cobblemon's battle messages to BattleTracker as they arrive, so the effect bar follows the
 * battle and a re-wrap of the log keeps them.
 */
@Mixin(value = BattleMessageHandler.class, remap = false)
public abstract class BattleMessageHandlerMixin {

    @Inject(method = "handle(Lcom/cobblemon/mod/common/net/messages/client/battle/BattleMessagePacket;Lnet/minecraft/class_310;)V",
            at = @At("HEAD"), require = 0)
    private void showdownhud$track(BattleMessagePacket packet, class_310 client, CallbackInfo ci) {
        BattleTracker.onMessages(packet.getMessages());
    }
}
