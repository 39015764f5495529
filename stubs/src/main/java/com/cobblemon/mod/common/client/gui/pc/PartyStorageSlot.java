/* Stand-in for Cobblemon's PC party slot. */
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_4185;

public class PartyStorageSlot extends StorageSlot {
    private final PartyPosition position;

    public PartyStorageSlot(int x, int y, PartyPosition position, Pokemon pokemon, class_4185.class_4241 onPress) {
        super(x, y, pokemon, onPress);
        this.position = position;
    }

    public PartyPosition getPosition() { return position; }
}
