/* Stand-in for Minecraft's client player (intermediary class_746): the local player's UUID. */
package net.minecraft;

import java.util.UUID;

public class class_746 {
    private final UUID uuid;

    public class_746(UUID uuid) { this.uuid = uuid; }

    public UUID method_5667() { return uuid; }
}
