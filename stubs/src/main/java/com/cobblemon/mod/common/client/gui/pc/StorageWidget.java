/*
 * Stand-in for Cobblemon's PC storage widget: the party column and one box of 30 slots. A slot's press goes
 * through onStorageSlotClicked, which picks the slot's Pokémon up and puts it down in the next slot clicked
 * (swapping with what is there).
 */
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_4185;

public class StorageWidget {
    final List<StorageSlot> slots = new ArrayList<>();
    StorageSlot selected;

    public StorageWidget(int x, int y, List<Pokemon> party, List<Pokemon> box) {
        for (int i = 0; i < 6; i++)
            slots.add(new PartyStorageSlot(x, y + i * 27, new PartyPosition(i), i < party.size() ? party.get(i) : null, this::onStorageSlotClicked));
        for (int i = 0; i < 30; i++)
            slots.add(new BoxStorageSlot(x + 40 + i % 6 * 27, y + i / 6 * 27, new PCPosition(0, i), i < box.size() ? box.get(i) : null, this::onStorageSlotClicked));
    }

    private void onStorageSlotClicked(class_4185 button) {
        StorageSlot slot = (StorageSlot) button;
        if (selected == null) {
            if (slot.pokemon != null) selected = slot;
            return;
        }
        Pokemon held = selected.pokemon;
        selected.pokemon = slot.pokemon;
        slot.pokemon = held;
        selected = null;
        host.Out.line("pc moved " + held.getSpecies().getName() + " to "
                + (slot instanceof BoxStorageSlot b ? b.getPosition() : ((PartyStorageSlot) slot).getPosition()));
    }
}
