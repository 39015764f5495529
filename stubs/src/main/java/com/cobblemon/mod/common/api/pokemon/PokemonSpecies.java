/*
 * Stand-in for Cobblemon's species registry: the species the host knows, from the table below (name, types; "name/aspect types"
 * adds a form selected by that aspect).
 */
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.class_2960;

public final class PokemonSpecies {
    private static final String TABLE = "Bulbasaur grass poison;Charmander fire;Squirtle water;Pikachu electric;Eevee normal;"
            + "Gengar ghost poison;Hoopa psychic ghost;Hoopa/unbound psychic dark";
    private static final Map<class_2960, Species> SPECIES = new HashMap<>();

    static {
        Map<String, List<FormData>> forms = new HashMap<>();
        for (String row : TABLE.split(";")) {
            String[] f = row.split(" "), n = f[0].split("/");
            forms.computeIfAbsent(n[0], k -> {
                List<FormData> list = new ArrayList<>();
                SPECIES.put(class_2960.method_60655("cobblemon", k.toLowerCase()), new Species(k, class_2960.method_60655("cobblemon", k.toLowerCase()), list));
                return list;
            }).add(new FormData(n.length > 1 ? n[1] : "normal", n.length > 1 ? Set.of(n[1]) : Set.of(),
                    ElementalType.of(f[1]), f.length > 2 ? ElementalType.of(f[2]) : null));
        }
    }

    private PokemonSpecies() {}

    /**
     * Any species missing from TABLE gives null here, while Cobblemon's registry holds every
     * species it loads from its data.
     */
    public static Species getByIdentifier(class_2960 id) { return SPECIES.get(id); }
}
