/* Stand-in for Fabric API's world render events: the host fires AFTER_SETUP when it renders the world. */
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    public static final Event<AfterSetup> AFTER_SETUP = new Event<>(l -> c -> l.forEach(x -> x.afterSetup(c)));

    private WorldRenderEvents() {}

    @FunctionalInterface
    public interface AfterSetup { void afterSetup(WorldRenderContext context); }
}
