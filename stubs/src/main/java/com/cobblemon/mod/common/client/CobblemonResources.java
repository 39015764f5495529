/* Stand-in for Cobblemon's client resources (a Kotlin object): the large default font's id. */
package com.cobblemon.mod.common.client;

import net.minecraft.class_2960;

public final class CobblemonResources {
    public static final CobblemonResources INSTANCE = new CobblemonResources();
    private final class_2960 defaultLarge = class_2960.method_60654("uniform");

    private CobblemonResources() {}

    public class_2960 getDEFAULT_LARGE() { return defaultLarge; }
}
