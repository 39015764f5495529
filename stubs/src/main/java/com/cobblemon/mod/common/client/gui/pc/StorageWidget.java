/* Stand-in for Cobblemon's PC storage widget: a slot click goes through onStorageSlotClicked. */
package com.cobblemon.mod.common.client.gui.pc;

import net.minecraft.class_4185;

public class StorageWidget {
    private void onStorageSlotClicked(class_4185 button) {
        host.Out.line("pc slot clicked");
    }

    /** How a slot's press reaches the widget. */
    public void press(class_4185 button) { onStorageSlotClicked(button); }
}
