/* Stand-in for Cobblemon's Pokémon: species, level and gender; its display name is the species name. */
package com.cobblemon.mod.common.pokemon;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public class Pokemon {
    private final Species species;
    private final int level;
    private final Gender gender;

    public Pokemon(Species species, int level, Gender gender) { this.species = species; this.level = level; this.gender = gender; }

    public Species getSpecies() { return species; }
    public int getLevel() { return level; }
    public Gender getGender() { return gender; }
    public class_5250 getDisplayName(boolean showTitle) { return class_2561.method_43470(species.getName()); }
}
