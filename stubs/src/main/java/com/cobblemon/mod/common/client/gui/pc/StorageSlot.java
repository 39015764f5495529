/* Stand-in for Cobblemon's PC storage slot: a button that may hold a Pokémon. */
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_2561;
import net.minecraft.class_4185;

public class StorageSlot extends class_4185 {
    private final Pokemon pokemon;

    public StorageSlot(int x, int y, Pokemon pokemon, class_4185.class_4241 onPress) {
        super(x, y, 25, 25, class_2561.method_43473(), onPress);
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() { return pokemon; }
}
