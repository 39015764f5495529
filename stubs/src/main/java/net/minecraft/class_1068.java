/* Stand-in for Minecraft's default player skins (intermediary class_1068). */
package net.minecraft;

import java.util.UUID;

public final class class_1068 {
    private class_1068() {}

    /** Every player gets the one placeholder skin. */
    public static class_8685 method_4648(UUID id) {
        return new class_8685(class_2960.method_60654("textures/entity/player/wide/steve.png"));
    }
}
