/*
 * Serializes a server-to-client bank menu payload: an open flag, an owner name and up to
 * MAX_ACCOUNTS accounts, each with up to MAX_HISTORY transaction records. The encoder writes
 * fields in a fixed order and the decoder reads them back in the same order, so any field that is
 * added or moved must be changed in both lambdas together. Null strings and lists are written as
 * empty values, and over-long lists are cut to their caps before their count is written.
 * registerPayloads binds the type to its codec in Fabric's server-to-client payload registry.
 */
package org.mirelio.rc.net;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class BankProtocol {

    public static final int MAX_ACCOUNTS = 16;
    public static final int MAX_HISTORY = 100;

    public record Tx(long time, String label, String amount, int sign) {}

    public record Account(String key, String name, String balance, String spent, String earned,
                          long since, List<Tx> history) {}

    public record Menu(boolean open, String owner, List<Account> accounts) implements class_8710 {
        public static final class_8710.class_9154<Menu> TYPE = new class_8710.class_9154<>(class_2960.method_60655("reignclient", "bank_menu"));
        public static final class_9139<class_9129, Menu> CODEC = class_9139.method_56437((buf, m) -> {
            buf.method_52964(m.open);
            buf.method_10788(nonNull(m.owner), 64);
            // A null account list goes out as a count of 0. A list of 20 sends only its first 16
            // accounts, and the count written is 16, the size of the cut list.
            List<Account> list = m.accounts == null ? List.of() : m.accounts.subList(0, Math.min(MAX_ACCOUNTS, m.accounts.size()));
            buf.method_10804(list.size());
            for (Account a : list) {
                buf.method_10788(nonNull(a.key()), 128);
                buf.method_10788(nonNull(a.name()), 64);
                buf.method_10788(nonNull(a.balance()), 64);
                buf.method_10788(nonNull(a.spent()), 64);
                buf.method_10788(nonNull(a.earned()), 64);
                buf.method_10791(a.since());
                List<Tx> hist = a.history() == null ? List.of() : a.history().subList(0, Math.min(MAX_HISTORY, a.history().size()));
                buf.method_10804(hist.size());
                for (Tx t : hist) {
                    buf.method_10791(t.time());
                    buf.method_10788(nonNull(t.label()), 96);
                    buf.method_10788(nonNull(t.amount()), 64);
                    buf.method_53002(t.sign());
                }
            }
        }, buf -> {
            boolean open = buf.readBoolean();
            String owner = buf.method_10800(64);
            // The count read back is capped with the same constant, so this loop builds at most
            // MAX_ACCOUNTS accounts.
            int n = Math.min(MAX_ACCOUNTS, buf.method_10816());
            List<Account> accounts = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                String key = buf.method_10800(128);
                String name = buf.method_10800(64);
                String bal = buf.method_10800(64);
                String spent = buf.method_10800(64);
                String earned = buf.method_10800(64);
                long since = buf.method_10792();
                int hn = Math.min(MAX_HISTORY, buf.method_10816());
                List<Tx> history = new ArrayList<>();
                for (int h = 0; h < hn; h++) {
                    history.add(new Tx(buf.method_10792(), buf.method_10800(96), buf.method_10800(64), buf.readInt()));
                }
                accounts.add(new Account(key, name, bal, spent, earned, since, history));
            }
            return new Menu(open, owner, accounts);
        });
        @Override public class_8710.class_9154<Menu> method_56479() { return TYPE; }
    }

    static void registerPayloads() {
        PayloadTypeRegistry.playS2C().register(Menu.TYPE, Menu.CODEC);
    }

    /**
     * Null strings are sent as empty, so a field that was null on the sending side arrives as an
     * empty string, never as null.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private BankProtocol() {}
}
