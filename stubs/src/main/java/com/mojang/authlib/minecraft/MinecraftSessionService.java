/* Stand-in for authlib's session service: the stand-in host has no sign-in service, so no profile is ever found. */
package com.mojang.authlib.minecraft;

import com.mojang.authlib.yggdrasil.ProfileResult;
import java.util.UUID;

public class MinecraftSessionService {
    public ProfileResult fetchProfile(UUID id, boolean requireSecure) { return null; }
}
