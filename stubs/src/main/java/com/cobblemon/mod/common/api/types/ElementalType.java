/* Stand-in for Cobblemon's elemental types: each type's name and its column in the type icon sheet (here, alphabetical order). */
package com.cobblemon.mod.common.api.types;

import java.util.List;

public class ElementalType {
    public static final List<String> NAMES = List.of("bug", "dark", "dragon", "electric", "fairy", "fighting", "fire", "flying",
            "ghost", "grass", "ground", "ice", "normal", "poison", "psychic", "rock", "steel", "water");
    private final String name;

    private ElementalType(String name) { this.name = name; }

    /** The type of that name, or null. */
    public static ElementalType of(String name) { return NAMES.contains(name) ? new ElementalType(name) : null; }

    public String getName() { return name; }
    public int getTextureXMultiplier() { return NAMES.indexOf(name); }
}
