/* Stand-in for Cobblemon's client (a Kotlin object, called through INSTANCE). */
package com.cobblemon.mod.common.client;

public final class CobblemonClient {
    public static final CobblemonClient INSTANCE = new CobblemonClient();
    private final ClientPokedexManager clientPokedexData = new ClientPokedexManager();

    private CobblemonClient() {}

    public ClientPokedexManager getClientPokedexData() { return clientPokedexData; }
}
