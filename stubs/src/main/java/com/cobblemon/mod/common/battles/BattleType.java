/* Stand-in for Cobblemon's battle type: how many Pokémon and actors a side has. */
package com.cobblemon.mod.common.battles;

public interface BattleType {
    int getPokemonPerSide();
    int getSlotsPerActor();
    int getActorsPerSide();
}
