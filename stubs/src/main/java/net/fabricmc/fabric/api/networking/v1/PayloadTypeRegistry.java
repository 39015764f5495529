/* Stand-in for Fabric API's payload type registry: one codec per id and direction; a second registration of an id is refused. */
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_9129> S2C = new PayloadTypeRegistry<>("s2c");
    private static final PayloadTypeRegistry<class_9129> C2S = new PayloadTypeRegistry<>("c2s");

    private final String side;
    private final Map<class_2960, class_8710.class_9155<? super B, ?>> types = new LinkedHashMap<>();

    private PayloadTypeRegistry(String side) { this.side = side; }

    public static PayloadTypeRegistry<class_9129> playS2C() { return S2C; }
    public static PayloadTypeRegistry<class_9129> playC2S() { return C2S; }

    public <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (types.containsKey(id.id())) throw new IllegalArgumentException("Packet type " + id.id() + " is already registered!");
        class_8710.class_9155<? super B, T> entry = new class_8710.class_9155<>(id, codec);
        types.put(id.id(), entry);
        return entry;
    }

    /** The registered type and codec for an id, or null. */
    public class_8710.class_9155<? super B, ?> get(class_2960 id) { return types.get(id); }

    public Map<class_2960, class_8710.class_9155<? super B, ?>> all() { return types; }

    @Override public String toString() { return side; }
}
