/*
 * Hooks the head of Cobblemon's battle health-change handler. It passes the packet's pnx and new
 * health to BattleDamageLog before the handler itself processes the packet. With require = 0, the
 * hook is silently skipped if the method signature does not match.
 */
package org.mirelio.rc.client.mixin;

import com.cobblemon.mod.common.net.messages.client.battle.BattleHealthChangePacket;

import net.minecraft.class_310;

import org.mirelio.rc.client.battle.BattleDamageLog;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.cobblemon.mod.common.client.net.battle.BattleHealthChangeHandler", remap = false)
public abstract class BattleDamageLogMixin {

    @Inject(method = "handle(Lcom/cobblemon/mod/common/net/messages/client/battle/BattleHealthChangePacket;Lnet/minecraft/class_310;)V", at = @At(value = "HEAD", remap = false), require = 0, remap = false)
    private void reign$damage(BattleHealthChangePacket packet, class_310 client, CallbackInfo ci) {
        BattleDamageLog.beforeHealthChange(packet.getPnx(), packet.getNewHealth());
    }
}
