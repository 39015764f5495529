/* Stand-in for Cobblemon's client battle actor: a trainer with a name, a UUID, a party and the Pokémon it has on the field. */
package com.cobblemon.mod.common.client.battle;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_5250;

public class ClientBattleActor {
    private final class_5250 displayName;
    private final UUID uuid;
    private final List<Pokemon> pokemon;
    private final List<ActiveClientBattlePokemon> activePokemon = new ArrayList<>();

    public ClientBattleActor(class_5250 displayName, UUID uuid, List<Pokemon> pokemon) {
        this.displayName = displayName; this.uuid = uuid; this.pokemon = pokemon;
    }

    public class_5250 getDisplayName() { return displayName; }
    public UUID getUuid() { return uuid; }
    public List<Pokemon> getPokemon() { return pokemon; }
    public List<ActiveClientBattlePokemon> getActivePokemon() { return activePokemon; }
}
