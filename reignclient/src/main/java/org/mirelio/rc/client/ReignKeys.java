/*
 * Registers six phone-menu key bindings in init and, at the end of every client tick, sends one
 * server command for each press that a binding reports.
 */
package org.mirelio.rc.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Default key bindings for the client's phone-style menus. Each press dispatches the matching
 * server command, as if typed in chat. Users can rebind the keys in the Minecraft controls screen.
 */
public final class ReignKeys {

    private static final String CATEGORY = "key.categories.reignclient";
    /**
     * These stay null until init assigns them; init registers tick only after all six are set.
     */
    private static class_304 arcphone, map, trainerCard, cosmetics, gts, radar;

    public static void init() {
        arcphone = register("arcphone", GLFW.GLFW_KEY_M);
        map = register("map", GLFW.GLFW_KEY_N);
        trainerCard = register("trainer_card", GLFW.GLFW_KEY_J);
        cosmetics = register("cosmetics", GLFW.GLFW_KEY_K);
        // Starts unbound, so this command has no key until one is assigned in controls.
        gts = register("gts", GLFW.GLFW_KEY_UNKNOWN);
        radar = register("radar", GLFW.GLFW_KEY_O);
        ClientTickEvents.END_CLIENT_TICK.register(ReignKeys::tick);
    }

    private static class_304 register(String name, int defaultKey) {
        return KeyBindingHelper.registerKeyBinding(new class_304(
                "key.reignclient." + name, class_3675.class_307.field_1668, defaultKey, CATEGORY));
    }

    /**
     * Each loop repeats while its binding reports a press, so several presses in one tick send
     * several commands.
     */
    private static void tick(class_310 client) {
        while (arcphone.method_1436()) command(client, "arcphone");
        // The map key shows the cached main map through MainMapScreen before asking the server to
        // open it.
        while (map.method_1436()) { MainMapScreen.showCached("main"); command(client, "minimap open"); }
        while (trainerCard.method_1436()) command(client, "trainercard");
        while (cosmetics.method_1436()) command(client, "cosmetics");
        while (gts.method_1436()) command(client, "gts");
        while (radar.method_1436()) command(client, "pokeradar");
    }

    private static void command(class_310 client, String value) {
        // Presses with no player or no network connection are dropped without sending anything.
        if (client.field_1724 != null && client.method_1562() != null)
            client.method_1562().method_45730(value);
    }

    private ReignKeys() {
    }
}
