/*
 * Holds the move-builder state the server pushes and sends player actions back. A Menu frame
 * replaces menu and bumps version, so readers can tell a new frame arrived. It also keeps a
 * non-empty message with its arrival time and opens BuilderScreen when asked. A MoveList frame
 * replaces moves. The three senders do nothing when the server has not registered the matching
 * payload type. clear() drops menu, moves and message but leaves version and messageTime.
 */
package org.mirelio.rc.client.builder;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

import org.mirelio.rc.net.BuilderProtocol;

/** Client state for the move builder; menu frames can open the {@link BuilderScreen}. */
public final class BuilderClient {
    private BuilderClient() {}

    static BuilderProtocol.Menu menu;
    static BuilderProtocol.MoveList moves;
    static int version;
    static String message = "";
    static long messageTime;

    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(BuilderProtocol.MoveList.TYPE,
                (payload, context) -> context.client().execute(() -> moves = payload));
        ClientPlayNetworking.registerGlobalReceiver(BuilderProtocol.Menu.TYPE,
                (payload, context) -> context.client().execute(() -> {
                    menu = payload;
                    version++;
                    // An empty message leaves the previous message and its timestamp in place.
                    if (!payload.message().isEmpty()) {
                        message = payload.message();
                        messageTime = System.currentTimeMillis();
                    }
                    class_310 client = context.client();
                    // Opening needs a player; the instanceof check stops a later frame from
                    // replacing a builder screen that is already open.
                    if (payload.open() && client.field_1724 != null && !(client.field_1755 instanceof BuilderScreen)) {
                        client.method_1507(new BuilderScreen());
                    }
                }));
    }

    static void requestMoves(String uuid) {
        if (ClientPlayNetworking.canSend(BuilderProtocol.MoveRequest.TYPE)) {
            ClientPlayNetworking.send(new BuilderProtocol.MoveRequest(uuid));
        }
    }

    static void teach(String uuid, int slot, String move) {
        if (ClientPlayNetworking.canSend(BuilderProtocol.Teach.TYPE)) {
            ClientPlayNetworking.send(new BuilderProtocol.Teach(uuid, slot, move));
        }
    }

    static void send(String uuid, String nature, int[] ivs, int[] evs) {
        if (ClientPlayNetworking.canSend(BuilderProtocol.Apply.TYPE)) {
            ClientPlayNetworking.send(new BuilderProtocol.Apply(uuid, nature, ivs, evs));
        }
    }

    public static void clear() {
        menu = null;
        moves = null;
        message = "";
    }
}
