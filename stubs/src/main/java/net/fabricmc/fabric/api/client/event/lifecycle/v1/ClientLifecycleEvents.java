/* Stand-in for Fabric API's client lifecycle events. */
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientLifecycleEvents {
    /**
     * Fabric API also has CLIENT_STARTED; this stub does not.
     */
    public static final Event<ClientStopping> CLIENT_STOPPING = new Event<>(l -> c -> l.forEach(x -> x.onClientStopping(c)));

    private ClientLifecycleEvents() {}

    @FunctionalInterface
    public interface ClientStopping { void onClientStopping(class_310 client); }
}
