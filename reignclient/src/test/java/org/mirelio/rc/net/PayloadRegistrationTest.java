/*
 * Uses reflection to check that every payload nested in the nine protocol classes is registered
 * with Fabric's PayloadTypeRegistry in exactly one direction. Each must also be bound to the very
 * object held in its class's CODEC field.
 */
package org.mirelio.rc.net;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_8710;
import org.junit.jupiter.api.Test;

class PayloadRegistrationTest {
    /** register() is once per JVM (its own flag), so this holds whichever test calls it first. */
    @Test
    void registerBindsEveryPayloadToItsCodecOnOneSide() throws Exception {
        MapProtocol.register();
        // Calling register a second time must not fail, as the test that registers first depends
        // on run order.
        MapProtocol.register();
        int seen = 0;
        for (Class<?> p : List.of(BankProtocol.class, BuilderProtocol.class, CosmeticProtocol.class, GtsProtocol.class, LeaderboardProtocol.class,
                MapProtocol.class, MegaProtocol.class, RadarProtocol.class, RiftProtocol.class))
            for (Class<?> c : p.getDeclaredClasses()) {
                if (!class_8710.class.isAssignableFrom(c)) continue;
                class_8710.class_9154<?> type = (class_8710.class_9154<?>) c.getField("TYPE").get(null);
                var s2c = PayloadTypeRegistry.playS2C().get(type.id());
                var c2s = PayloadTypeRegistry.playC2S().get(type.id());
                // The XOR requires the id to be found in one registry and missing from the other.
                assertTrue(s2c == null ^ c2s == null, c.getName());
                assertSame(c.getField("CODEC").get(null), (s2c != null ? s2c : c2s).codec(), c.getName());
                seen++;
            }
        // 32 is the number of class_8710 classes across all nine protocols, so adding or removing
        // a payload means changing this count.
        assertEquals(32, seen);
    }
}
