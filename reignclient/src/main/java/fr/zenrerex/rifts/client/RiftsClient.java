/*
 * Client half of a JSON-over-string exchange for the "rifts" kitchen screen. Incoming State
 * payloads either refresh an already open DonutScreen or open a new one with the data, and
 * outgoing actions go through send. Both payload types must be registered before the receiver is
 * added, which onInitializeClient does in that order.
 */
package fr.zenrerex.rifts.client;

import io.netty.buffer.ByteBuf;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public final class RiftsClient implements ClientModInitializer {

    /** Server → client: current kitchen state. */
    static final class State implements class_8710 {
        /**
         * The channel id "rifts:kitchen_state" must match the one the server uses for this
         * payload.
         */
        static final class_8710.class_9154<State> ID = new class_8710.class_9154<>(
                class_2960.method_60655("rifts", "kitchen_state"));
        /**
         * CODEC converts between the wire form and a State through the constructor and data(); it
         * is built with 262144 here but 1024 for Action.
         */
        static final class_9139<ByteBuf, State> CODEC = class_9135.method_56364(262144)
                .method_56432(State::new, State::data);

        final String data;
        State(String data) { this.data = data; }
        String data() { return data; }

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Client → server: a player action. */
    static final class Action implements class_8710 {
        static final class_8710.class_9154<Action> ID = new class_8710.class_9154<>(
                class_2960.method_60655("rifts", "kitchen_action"));
        static final class_9139<ByteBuf, Action> CODEC = class_9135.method_56364(1024)
                .method_56432(Action::new, Action::data);

        final String data;
        Action(String data) { this.data = data; }
        String data() { return data; }

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Does nothing when canSend reports that the server cannot receive this payload, and any
     * RuntimeException from sending is dropped, so callers never see a failure.
     */
    static void send(String json) {
        try {
            if (ClientPlayNetworking.canSend(Action.ID)) {
                ClientPlayNetworking.send(new Action(json));
            }
        } catch (RuntimeException ignored) {
        }
    }

    @Override
    public void onInitializeClient() {
        // Registration comes first because Fabric rejects a global receiver for a payload type
        // that has not been registered.
        PayloadTypeRegistry.playS2C().register(State.ID, State.CODEC);
        PayloadTypeRegistry.playC2S().register(Action.ID, Action.CODEC);

        ClientPlayNetworking.registerGlobalReceiver(State.ID, (payload, context) -> {
            class_310 client = context.client();
            // An open DonutScreen is reused through load so its instance stays in place; otherwise
            // a new DonutScreen built from the same data is passed to method_1507.
            if (client.field_1755 instanceof DonutScreen screen) {
                screen.load(payload.data());
            } else {
                client.method_1507(new DonutScreen(payload.data()));
            }
        });
    }
}
