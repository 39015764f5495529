/*
 * Keeps the latest battle pass state and progress bar on the client and exchanges payloads with
 * the server. Initialization registers the three payload types, then adds receivers that store
 * each incoming State or Bar on the client thread. A State with open set shows BattlePassScreen. A
 * Bar that arrives while that screen is shown asks the server for a full REFRESH. Disconnecting
 * clears both fields.
 */
package org.mirelio.rc.client.battlepass;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;

public final class BattlePassClient implements ClientModInitializer {
    /**
     * Written by the receivers on the client thread and cleared on disconnect; volatile so readers
     * on other threads see the newest value; null until the first State arrives.
     */
    public static volatile BattlePassNet.State state;
    public static volatile BattlePassNet.Bar bar;

    @Override public void onInitializeClient() {
        // Any registration failure is swallowed, so a repeated registration does not stop the
        // receivers below from being set up.
        try {
            PayloadTypeRegistry.playS2C().register(BattlePassNet.State.TYPE, BattlePassNet.State.CODEC);
            PayloadTypeRegistry.playS2C().register(BattlePassNet.Bar.TYPE, BattlePassNet.Bar.CODEC);
            PayloadTypeRegistry.playC2S().register(BattlePassNet.Action.TYPE, BattlePassNet.Action.CODEC);
        } catch (Throwable ignored) { /* payload types may already be registered */ }

        ClientPlayNetworking.registerGlobalReceiver(BattlePassNet.State.TYPE, (payload, ctx) ->
                ctx.client().execute(() -> {
                    state = payload;
                    // Rebuilds the bar from the State's level figures but keeps nextOnLeft from
                    // the previous bar, defaulting to true when no bar exists yet.
                    bar = new BattlePassNet.Bar(payload.level(), payload.maxLevel(),
                            payload.into(), payload.need(), bar == null || bar.nextOnLeft());
                    if (payload.open() && !(ctx.client().field_1755 instanceof BattlePassScreen)) {
                        ctx.client().method_1507(new BattlePassScreen());
                    }
                }));
        ClientPlayNetworking.registerGlobalReceiver(BattlePassNet.Bar.TYPE, (payload, ctx) ->
                ctx.client().execute(() -> {
                    bar = payload;
                    // A Bar alone leaves state stale, so an open screen requests a full State to
                    // stay in step with the new progress.
                    if (ctx.client().field_1755 instanceof BattlePassScreen) send(BattlePassNet.REFRESH, 0);
                }));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            state = null;
            bar = null;
        });
    }

    /**
     * Drops the action silently unless method_1562 returns non-null and the server accepts the
     * Action type.
     */
    public static void send(int action, int level) {
        if (class_310.method_1551().method_1562() != null
                && ClientPlayNetworking.canSend(BattlePassNet.Action.TYPE))
            ClientPlayNetworking.send(new BattlePassNet.Action(action, level));
    }
}
