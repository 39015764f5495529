/* Stand-in for Cobblemon's form data: a form's name, the aspects that select it, and its types. */
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;
import java.util.Set;

public class FormData {
    private final String name;
    private final Set<String> aspects;
    private final ElementalType primaryType, secondaryType;

    public FormData(String name, Set<String> aspects, ElementalType primaryType, ElementalType secondaryType) {
        this.name = name; this.aspects = aspects; this.primaryType = primaryType; this.secondaryType = secondaryType;
    }

    public String getName() { return name; }
    public Set<String> getAspects() { return aspects; }
    public ElementalType getPrimaryType() { return primaryType; }
    public ElementalType getSecondaryType() { return secondaryType; }
}
