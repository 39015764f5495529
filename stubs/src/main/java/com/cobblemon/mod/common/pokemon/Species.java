/* Stand-in for Cobblemon's species: name, id, types and forms; the first form is the standard one. */
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;
import java.util.List;
import java.util.Set;
import net.minecraft.class_2960;

public class Species {
    private final String name;
    private final class_2960 resourceIdentifier;
    private final List<FormData> forms;

    public Species(String name, class_2960 resourceIdentifier, List<FormData> forms) {
        this.name = name; this.resourceIdentifier = resourceIdentifier; this.forms = forms;
    }

    public String getName() { return name; }
    public class_2960 getResourceIdentifier() { return resourceIdentifier; }
    public ElementalType getPrimaryType() { return forms.get(0).getPrimaryType(); }
    public ElementalType getSecondaryType() { return forms.get(0).getSecondaryType(); }

    /** The last form all of whose aspects are given, else the standard one. */
    public FormData getForm(Set<String> aspects) {
        FormData form = forms.get(0);
        for (FormData f : forms) if (!f.getAspects().isEmpty() && aspects.containsAll(f.getAspects())) form = f;
        return form;
    }
}
