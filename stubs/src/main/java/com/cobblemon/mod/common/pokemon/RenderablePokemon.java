/* Stand-in for Cobblemon's renderable Pokémon: what a model is drawn for (species and aspects; the held item is not kept). */
package com.cobblemon.mod.common.pokemon;

import java.util.Set;
import net.minecraft.class_1799;

public class RenderablePokemon {
    private final Species species;
    private final Set<String> aspects;

    public RenderablePokemon(Species species, Set<String> aspects, class_1799 heldItem) {
        this.species = species; this.aspects = aspects;
    }

    public Species getSpecies() { return species; }
    public Set<String> getAspects() { return aspects; }
}
