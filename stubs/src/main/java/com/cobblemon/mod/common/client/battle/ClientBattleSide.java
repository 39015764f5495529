/* Stand-in for Cobblemon's client battle side: its actors and their active Pokémon. */
package com.cobblemon.mod.common.client.battle;

import java.util.ArrayList;
import java.util.List;

public class ClientBattleSide {
    private final List<ClientBattleActor> actors;

    public ClientBattleSide(List<ClientBattleActor> actors) { this.actors = actors; }

    public List<ClientBattleActor> getActors() { return actors; }

    public Iterable<ActiveClientBattlePokemon> getActiveClientBattlePokemon() {
        List<ActiveClientBattlePokemon> all = new ArrayList<>();
        for (ClientBattleActor a : actors) all.addAll(a.getActivePokemon());
        return all;
    }
}
