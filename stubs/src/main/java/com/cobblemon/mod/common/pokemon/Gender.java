/* Stand-in for Cobblemon's Pokémon gender. */
package com.cobblemon.mod.common.pokemon;

public enum Gender { MALE, FEMALE, GENDERLESS }
