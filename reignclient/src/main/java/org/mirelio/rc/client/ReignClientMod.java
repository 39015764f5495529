/*
 * Starts the client: registers the map payload types, runs each feature's init, and hooks
 * connection events plus five map payload receivers. Map payloads go from a receiver either to
 * ClientMapState or to a screen. Menu images and image parts are only stored. Trainer card and
 * open-map payloads are stored and open a screen, but only after a null check passes. Joining
 * sends one cosmetic action, leaving resets every feature's cached state, and client shutdown
 * resets the map state.
 */
package org.mirelio.rc.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

import org.mirelio.rc.client.bank.BankClient;
import org.mirelio.rc.client.builder.BuilderClient;
import org.mirelio.rc.client.cosmetic.CosmeticClient;
import org.mirelio.rc.client.gts.GtsClient;
import org.mirelio.rc.client.gts.GtsPick;
import org.mirelio.rc.client.leaderboard.LeaderboardClient;
import org.mirelio.rc.client.mega.MegaClient;
import org.mirelio.rc.client.radar.RadarClient;
import org.mirelio.rc.client.rift.RiftHudClient;
import org.mirelio.rc.client.rift.RiftSkyClient;
import org.mirelio.rc.net.CosmeticProtocol;
import org.mirelio.rc.net.MapProtocol;

public final class ReignClientMod implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Runs first, ahead of the receivers below that use its payload types.
        MapProtocol.register();
        // Each init runs once, in this order, at client start; the matching clear calls are in the
        // disconnect handler below.
        CosmeticClient.init();
        DiscordButton.init();
        ReignKeys.init();
        GtsClient.init();
        GtsPick.init();
        MegaClient.init();
        BuilderClient.init();
        RadarClient.init();
        BankClient.init();
        LeaderboardClient.init();
        InventoryTabs.init();
        RiftSkyClient.init();
        RiftHudClient.init();

        // Shutdown clears only ClientMapState; the other features are cleared only on disconnect.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> ClientMapState.clear());
        // On join, sends action 3 with an empty string, but only if the server accepts that
        // payload.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) ->
                client.execute(() -> {
                    if (ClientPlayNetworking.canSend(CosmeticProtocol.Action.TYPE))
                        ClientPlayNetworking.send(new CosmeticProtocol.Action((byte) 3, ""));
                }));
        // Cached state of every feature is cleared on the client thread when leaving a server.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
                client.execute(() -> { ClientMapState.clear(); CosmeticClient.clear();
                    // MapDetailClient and MapColorizer have no init call above but are still
                    // cleared here.
                    GtsClient.clear(); MegaClient.clear(); BuilderClient.clear(); RadarClient.clear(); BankClient.clear();
                    LeaderboardClient.clear(); RiftSkyClient.clear(); RiftHudClient.clear();
                    MapDetailClient.clear(); MapColorizer.clear(); }));

        // Every handler hops to the client thread with execute before touching state or screens.
        ClientPlayNetworking.registerGlobalReceiver(MapProtocol.MainMenu.TYPE, (payload, context) ->
                context.client().execute(() -> MainMapScreen.received(payload)));

        // Menu images and image parts are stored with no null checks, unlike the trainer card and
        // open-map payloads.
        ClientPlayNetworking.registerGlobalReceiver(MapProtocol.MenuImage.TYPE, (payload, context) ->
                context.client().execute(() -> ClientMapState.acceptMenuImage(payload)));

        ClientPlayNetworking.registerGlobalReceiver(MapProtocol.TrainerCard.TYPE, (payload, context) ->
                context.client().execute(() -> {
                    class_310 client = context.client();
                    // When field_1724 is null the card is dropped rather than kept for later, and
                    // no screen opens.
                    if (client.field_1724 != null) {
                        ClientMapState.setCard(payload);
                        client.method_1507(new TrainerCardScreen());
                    }
                }));

        ClientPlayNetworking.registerGlobalReceiver(MapProtocol.MapImagePart.TYPE, (payload, context) ->
                context.client().execute(() -> ClientMapState.acceptImagePart(payload)));

        ClientPlayNetworking.registerGlobalReceiver(MapProtocol.OpenMap.TYPE, (payload, context) ->
                context.client().execute(() -> {
                    class_310 client = context.client();
                    // Both checks must pass; otherwise neither the current map nor the screen
                    // changes.
                    if (client.field_1687 != null && client.method_1562() != null) {
                        // The current map is stored before DetailedMapScreen is built with the
                        // same payload id.
                        ClientMapState.setCurrent(payload);
                        client.method_1507(new DetailedMapScreen(payload.id()));
                    }
                }));
    }
}
