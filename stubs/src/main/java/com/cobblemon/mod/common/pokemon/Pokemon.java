/* Stand-in for Cobblemon's Pokémon: a species name. */
package com.cobblemon.mod.common.pokemon;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public class Pokemon {
    private final String species;

    public Pokemon(String species) { this.species = species; }

    public class_5250 getDisplayName(boolean showTitle) { return class_2561.method_43470(species); }
}
