/*
 * Client entry point for the safari quest UI. It registers the payload types from SafariNet,
 * clears the HUD tracker on each join, and routes each incoming state message by its "type" field
 * to a quest log screen, an NPC quest screen or SafariHud. A K key binding, polled at the end of
 * every client tick, asks the server to open the quest log, and SafariHud.render is hooked into
 * HUD drawing.
 */
package fr.zenrerex.safari.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public class SafariClient implements ClientModInitializer {

    /**
     * Kept static so the tick listener can poll the binding created in onInitializeClient.
     */
    static class_304 questKey;

    @Override
    public void onInitializeClient() {
        // A failure here is only logged, so the receiver, key binding and HUD hook below are still
        // set up.
        try {
            PayloadTypeRegistry.playS2C().register(SafariNet.State.ID, SafariNet.State.CODEC);
            PayloadTypeRegistry.playC2S().register(SafariNet.Action.ID, SafariNet.Action.CODEC);
        } catch (Throwable t) {
            // The payloads may already have been registered elsewhere.
            System.err.println("[SafariClient] Payloads already registered: " + t.getMessage());
        }

        // Clearing on join drops any objective left over from a previous connection until the
        // server sends a new "hud" message.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> SafariHud.clear());
        ClientPlayNetworking.registerGlobalReceiver(SafariNet.State.ID,
                (payload, context) -> receive(context.client(), payload.data()));

        // K asks the server to open the quest log.
        questKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.reignclient.safari_quests",
                class_3675.class_307.field_1668, GLFW.GLFW_KEY_K, "key.categories.reignclient"));
        // The while loop sends one open_log request for every press counted by method_1436, so
        // several presses within one tick each produce a request.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (questKey.method_1436()) SafariNet.action("open_log", null, null);
        });

        HudRenderCallback.EVENT.register(SafariHud::render);
    }

    private static void receive(class_310 client, String json) {
        JsonObject data;
        try {
            // Malformed JSON, or JSON that is not an object, ends here with no effect.
            data = JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            return;
        }
        // A message without "type" becomes "" and falls into the empty default branch.
        String type = data.has("type") ? data.get("type").getAsString() : "";
        switch (type) {
            case "log" -> {
                // A QuestScreen is reused only when its NPC flag matches the message. Example: an
                // "npc" message arriving while the log screen is open builds a new
                // QuestScreen(data, true) instead of loading into the log.
                if (client.field_1755 instanceof QuestScreen screen && !screen.isNpc()) {
                    screen.load(data);
                } else {
                    client.method_1507(new QuestScreen(data, false));
                }
            }
            case "npc" -> {
                if (client.field_1755 instanceof QuestScreen screen && screen.isNpc()) {
                    screen.load(data);
                } else {
                    client.method_1507(new QuestScreen(data, true));
                }
            }
            // "hud" messages only update the tracker state and do not touch the current screen.
            case "hud" -> SafariHud.update(data);
            default -> {
            }
        }
    }
}
