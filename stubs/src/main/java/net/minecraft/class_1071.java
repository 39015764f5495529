/* Stand-in for Minecraft's skin manager (intermediary class_1071): skins are the default ones, as there is no skin service. */
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.concurrent.CompletableFuture;

public class class_1071 {
    public CompletableFuture<class_8685> method_52863(GameProfile profile) { return CompletableFuture.completedFuture(class_1068.method_4648(profile.getId())); }
}
