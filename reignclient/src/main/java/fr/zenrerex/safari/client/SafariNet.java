/*
 * Defines the two safari payloads, each carrying one JSON string: State from server to client and
 * Action from client to server, on fixed "safarizone" channel ids. SafariClient registers both,
 * and action builds and sends the JSON that the server reads.
 */
package fr.zenrerex.safari.client;

import com.google.gson.JsonObject;

import io.netty.buffer.ByteBuf;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

final class SafariNet {
    /**
     * Shared by both codecs, so incoming and outgoing strings are built with the same 262144.
     */
    static final int MAX = 262144;

    private SafariNet() {
    }

    static final class State implements class_8710 {
        /**
         * The id "safarizone:ui_state" must match the server side, or the receiver never fires.
         */
        static final class_8710.class_9154<State> ID = new class_8710.class_9154<>(class_2960.method_60655("safarizone", "ui_state"));
        /**
         * Maps between the wire form and a State through the constructor and data().
         */
        static final class_9139<ByteBuf, State> CODEC = class_9135.method_56364(MAX).method_56432(State::new, State::data);
        final String data;

        State(String data) {
            this.data = data;
        }

        String data() {
            return data;
        }

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    static final class Action implements class_8710 {
        /**
         * The id "safarizone:ui_action" must match the server side for actions to arrive.
         */
        static final class_8710.class_9154<Action> ID = new class_8710.class_9154<>(class_2960.method_60655("safarizone", "ui_action"));
        static final class_9139<ByteBuf, Action> CODEC = class_9135.method_56364(MAX).method_56432(Action::new, Action::data);
        final String data;

        Action(String data) {
            this.data = data;
        }

        String data() {
            return data;
        }

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Null quest or npc values are left out of the JSON rather than written as null, so
     * action("open_log", null, null) sends {"action":"open_log"}. Nothing is sent when the server
     * cannot receive the payload.
     */
    static void action(String action, String quest, String npc) {
        if (!ClientPlayNetworking.canSend(Action.ID)) return;
        JsonObject object = new JsonObject();
        object.addProperty("action", action);
        if (quest != null) object.addProperty("quest", quest);
        if (npc != null) object.addProperty("npc", npc);
        ClientPlayNetworking.send(new Action(object.toString()));
    }
}
