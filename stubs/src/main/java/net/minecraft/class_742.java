/* Stand-in for Minecraft's client-side player (intermediary class_742). */
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_742 extends class_1657 {
    public class_742(GameProfile profile) { super(profile); }
}
