/* Stand-in for Cobblemon's Pokémon entity: an entity of the world that carries its Pokémon. */
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_1309;

public class PokemonEntity extends class_1309 {
    private final Pokemon pokemon;

    public PokemonEntity(Pokemon pokemon) { this.pokemon = pokemon; }

    public Pokemon getPokemon() { return pokemon; }
}
