/* Stand-in for Cobblemon's PC storage slot: a button that may hold a Pokémon, drawn with its name and level (models are not drawn). */
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;

public class StorageSlot extends class_4185 {
    Pokemon pokemon;

    public StorageSlot(int x, int y, Pokemon pokemon, class_4185.class_4241 onPress) {
        super(x, y, 25, 25, class_2561.method_43473(), onPress);
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() { return pokemon; }

    @Override public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        g.method_25294(x, y, x + width, y + height, 0xFFCFC6A8);
        g.method_49601(x, y, width, height, 0xFF6E6753);
        if (pokemon == null) return;
        var font = class_310.method_1551().field_1772;
        String name = pokemon.getSpecies().getName();
        g.method_51433(font, name.substring(0, Math.min(4, name.length())), x + 1, y + 4, 0xFF2B3D57, false);
        g.method_51433(font, "L" + pokemon.getLevel(), x + 1, y + 14, 0xFF6E6753, false);
    }
}
