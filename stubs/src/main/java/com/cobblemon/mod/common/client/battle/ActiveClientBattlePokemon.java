/* Stand-in for Cobblemon's active client battle Pokémon: a field slot of an actor and the Pokémon in it. */
package com.cobblemon.mod.common.client.battle;

public class ActiveClientBattlePokemon {
    private final ClientBattleActor actor;
    private final ClientBattlePokemon battlePokemon;

    public ActiveClientBattlePokemon(ClientBattleActor actor, ClientBattlePokemon battlePokemon) {
        this.actor = actor; this.battlePokemon = battlePokemon;
    }

    public ClientBattleActor getActor() { return actor; }
    public ClientBattlePokemon getBattlePokemon() { return battlePokemon; }
}
