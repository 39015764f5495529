/* Stand-in for Cobblemon's move template: its display name is the move's name, capitalised. */
package com.cobblemon.mod.common.api.moves;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public class MoveTemplate {
    private final String name;

    MoveTemplate(String name) { this.name = name; }

    public class_5250 getDisplayName() { return class_2561.method_43470(Character.toUpperCase(name.charAt(0)) + name.substring(1)); }
}
