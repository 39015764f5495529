/* Stand-in for Cobblemon's PC box slot. */
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_4185;

public class BoxStorageSlot extends StorageSlot {
    private final PCPosition position;

    public BoxStorageSlot(int x, int y, PCPosition position, Pokemon pokemon, class_4185.class_4241 onPress) {
        super(x, y, pokemon, onPress);
        this.position = position;
    }

    public PCPosition getPosition() { return position; }
}
