/* Stand-in for Minecraft's player (intermediary class_1657). */
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {
    private final GameProfile profile;

    /**
     * Unlike Minecraft's, no world or position.
     */
    public class_1657(GameProfile profile) {
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile method_7334() { return profile; }
}
