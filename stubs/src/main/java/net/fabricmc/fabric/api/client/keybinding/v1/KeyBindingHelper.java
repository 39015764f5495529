/* Stand-in for Fabric API's key binding helper: keeps the bindings for the host's "key" event. */
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_304;

public final class KeyBindingHelper {
    public static final List<class_304> BINDINGS = new ArrayList<>();

    private KeyBindingHelper() {}

    public static class_304 registerKeyBinding(class_304 binding) {
        for (class_304 b : BINDINGS)
            if (b.name.equals(binding.name)) throw new IllegalArgumentException("Key binding " + binding.name + " is already registered");
        BINDINGS.add(binding);
        return binding;
    }
}
