package org.mirelio.rc.client.mega;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.mirelio.rc.client.ClientMapTextureCache;
import org.mirelio.rc.net.MegaProtocol;

/**
 * Client side of mega crafting: receives the recipe icons and the menu from the server and opens the screen.
 */
public final class MegaClient {
    /** The latest menu received from the server. */
    static MegaProtocol.Menu menu;

    /** The last non-empty server message. */
    static String message = "";

    private static final Map<String, class_2960> ICONS = new HashMap<>();
    private static ClientMapTextureCache textures = new ClientMapTextureCache();

    /** When the message above arrived, so the toast can hide after a few seconds. */
    static long messageTime;

    static class_2960 icon(String id) {
        return id == null || id.isEmpty() ? null : ICONS.get(id);
    }

    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(MegaProtocol.Icon.TYPE, (packet, context) -> context.client().execute(() -> {
            // Keying the cache on a hash of the PNG bytes gives a changed image under the same key
            // its own entry instead of the old texture; the unsigned form keeps a minus sign out
            // of the name.
            class_2960 texture = textures.getPixelArt("mega_" + packet.key() + "@"
                    + Integer.toUnsignedString(Arrays.hashCode(packet.png())), packet.png());
            // A null texture leaves any earlier icon for this key in place.
            if (texture != null) ICONS.put(packet.key(), texture);
        }));
        ClientPlayNetworking.registerGlobalReceiver(MegaProtocol.Menu.TYPE, (packet, context) -> context.client().execute(() -> {
            menu = packet;
            // An empty message keeps the previous one and its time, so a plain menu refresh does
            // not cut the toast short.
            if (!packet.message().isEmpty()) {
                message = packet.message();
                messageTime = System.currentTimeMillis();
            }
            class_310 client = context.client();
            // Open only when asked to, while in game, and not over an already open mega screen
            if (packet.open() && client.field_1724 != null && !(client.field_1755 instanceof MegaScreen)) client.method_1507(new MegaScreen());
        }));
    }

    /** Sends a craft request for the given recipe id, if the server accepts it. */
    static void send(String id) {
        // When the server cannot receive Craft, the request is dropped without notice.
        if (ClientPlayNetworking.canSend(MegaProtocol.Craft.TYPE)) ClientPlayNetworking.send(new MegaProtocol.Craft(id));
    }

    /** Forgets the menu, the message and the icons. */
    public static void clear() {
        menu = null;
        message = "";
        ICONS.clear();
        // Icons and textures are cleared together, so no icon id can point at a texture that is
        // gone.
        textures.clear();
    }

    private MegaClient() {}
}
