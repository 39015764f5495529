/* Stand-in for Cobblemon's client Pokédex data: what the player knows of each species (set by the host's "pokedex select"). */
package com.cobblemon.mod.common.client;

import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_2960;

public class ClientPokedexManager {
    public final Map<class_2960, PokedexEntryProgress> knowledge = new HashMap<>();

    public PokedexEntryProgress getKnowledgeForSpecies(class_2960 species) {
        return knowledge.getOrDefault(species, PokedexEntryProgress.UNREGISTERED);
    }
}
