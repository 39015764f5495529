/*
 * While GtsPick is active, intercepts storage clicks. Clicks on an occupied box or party slot are
 * sent to GtsPick as a position string and the normal handling is cancelled.
 */
package org.mirelio.rc.client.mixin;

import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.client.gui.pc.BoxStorageSlot;
import com.cobblemon.mod.common.client.gui.pc.PartyStorageSlot;
import com.cobblemon.mod.common.client.gui.pc.StorageSlot;
import com.cobblemon.mod.common.client.gui.pc.StorageWidget;

import net.minecraft.class_4185;

import org.mirelio.rc.client.gts.GtsPick;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While a GTS pick is active, clicking an occupied box or party slot picks
 * that Pokemon instead of the normal storage click.
 */
@Mixin(value = StorageWidget.class, remap = false)
public abstract class PcPickMixin {

    @Inject(method = "onStorageSlotClicked", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void reignclient$gtsPick(class_4185 button, CallbackInfo ci) {
        // Any other case, including an inactive pick, a button that is not a storage slot, or an
        // empty slot, falls through to the normal click.
        if (!GtsPick.active() || !(button instanceof StorageSlot slot)
                || slot.getPokemon() == null) {
            return;
        }
        if (button instanceof BoxStorageSlot box) {
            PCPosition pos = box.getPosition();
            // Example: box 2, slot 5 gives "b:2:5".
            GtsPick.pick("b:" + pos.getBox() + ":" + pos.getSlot());
            ci.cancel();
        } else if (button instanceof PartyStorageSlot party) {
            // Party slots carry only a slot index, for example "p:3".
            GtsPick.pick("p:" + party.getPosition().getSlot());
            ci.cancel();
        }
    }
}
