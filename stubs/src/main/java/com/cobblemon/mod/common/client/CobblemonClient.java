/* Stand-in for Cobblemon's client (a Kotlin object): the battle the client is in (set by the host), the battle overlay and the Pokédex knowledge. */
package com.cobblemon.mod.common.client;

import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.gui.battle.BattleOverlay;

public final class CobblemonClient {
    public static final CobblemonClient INSTANCE = new CobblemonClient();
    private final BattleOverlay battleOverlay = new BattleOverlay();
    private ClientBattle battle;
    private final ClientPokedexManager clientPokedexData = new ClientPokedexManager();

    private CobblemonClient() {}

    public ClientBattle getBattle() { return battle; }
    public void setBattle(ClientBattle battle) { this.battle = battle; }
    public BattleOverlay getBattleOverlay() { return battleOverlay; }
    public ClientPokedexManager getClientPokedexData() { return clientPokedexData; }
}
