/* Stand-in for Cobblemon's client battle: its id, two sides, format and message queue; a PNX ("p2a": side 2, slot a) names an active Pokémon. */
package com.cobblemon.mod.common.client.battle;

import com.cobblemon.mod.common.battles.BattleFormat;
import java.util.UUID;
import kotlin.Pair;

public class ClientBattle {
    private final UUID battleId;
    private final BattleFormat battleFormat;
    private final ClientBattleSide[] sides;
    private final ClientBattleMessageQueue messages = new ClientBattleMessageQueue();

    public ClientBattle(UUID battleId, BattleFormat battleFormat, ClientBattleSide... sides) {
        this.battleId = battleId; this.battleFormat = battleFormat; this.sides = sides;
    }

    public UUID getBattleId() { return battleId; }
    public ClientBattleSide[] getSides() { return sides; }
    public BattleFormat getBattleFormat() { return battleFormat; }
    public ClientBattleMessageQueue getMessages() { return messages; }

    public Pair<ClientBattleActor, ActiveClientBattlePokemon> getPokemonFromPNX(String pnx) {
        int slot = pnx.charAt(2) - 'a';
        for (ActiveClientBattlePokemon active : sides[pnx.charAt(1) - '1'].getActiveClientBattlePokemon())
            if (slot-- == 0) return new Pair<>(active.getActor(), active);
        throw new IllegalArgumentException("no Pokémon at " + pnx);
    }
}
