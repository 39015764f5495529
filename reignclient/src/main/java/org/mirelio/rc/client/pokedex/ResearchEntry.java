package org.mirelio.rc.client.pokedex;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

/** Client-side Research Tasks entry point; only active when Cobblemon is loaded. */
public final class ResearchEntry implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Setup runs only when the cobblemon mod id is present, since the drawing helpers call
        // Cobblemon classes directly.
        if (FabricLoader.getInstance().isModLoaded("cobblemon")) {
            ResearchTab.init();
        }
    }
}
