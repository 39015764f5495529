/* Stand-in for Cobblemon's persistent status (poison, paralysis, ...), by its short name. */
package com.cobblemon.mod.common.pokemon.status;

public class PersistentStatus {
    private final String name;

    public PersistentStatus(String name) { this.name = name; }

    public String getName() { return name; }
}
