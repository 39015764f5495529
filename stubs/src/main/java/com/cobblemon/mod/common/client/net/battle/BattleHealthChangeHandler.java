/* Stand-in for Cobblemon's battle health change handler (a Kotlin object): sets the named Pokémon's HP. */
package com.cobblemon.mod.common.client.net.battle;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.net.messages.client.battle.BattleHealthChangePacket;
import net.minecraft.class_310;

public final class BattleHealthChangeHandler {
    public static final BattleHealthChangeHandler INSTANCE = new BattleHealthChangeHandler();

    private BattleHealthChangeHandler() {}

    public void handle(BattleHealthChangePacket packet, class_310 client) {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null) return;
        ClientBattlePokemon pokemon = battle.getPokemonFromPNX(packet.getPnx()).getSecond().getBattlePokemon();
        if (pokemon != null) pokemon.setHpValue(packet.getNewHealth());
    }
}
