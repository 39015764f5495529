/*
 * Stores the latest bank menu sent by the server and opens a BankScreen when that menu asks to be
 * opened; clear() drops the stored menu.
 */
package org.mirelio.rc.client.bank;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

import org.mirelio.rc.net.BankProtocol;

public final class BankClient {
    static BankProtocol.Menu menu;

    public static void init() {
        // The payload is handled inside client().execute, not on the receiving networking thread.
        ClientPlayNetworking.registerGlobalReceiver(BankProtocol.Menu.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> {
                    menu = payload;
                    class_310 client = ctx.client();
                    // Opens only when open() is set, field_1724 is non-null and no BankScreen is
                    // already showing, so later updates replace the stored menu without opening a
                    // second screen.
                    if (payload.open() && client.field_1724 != null && !(client.field_1755 instanceof BankScreen)) {
                        client.method_1507(new BankScreen());
                    }
                }));
    }

    /** Forgets the last menu received from the server. */
    public static void clear() {
        menu = null;
    }

    private BankClient() {}
}
