package org.mirelio.rc.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import org.mirelio.rc.client.rift.RiftHudConfigScreen;

/** Opens the rift HUD config screen through the optional Mod Menu integration point. */
public final class ReignModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Builds a new screen on each open, given the screen to return to.
        return parent -> new RiftHudConfigScreen(parent);
    }
}
