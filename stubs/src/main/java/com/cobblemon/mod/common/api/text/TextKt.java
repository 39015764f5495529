/* Stand-in for Cobblemon's text helpers (Kotlin file facade TextKt). */
package com.cobblemon.mod.common.api.text;

import net.minecraft.class_5250;

public final class TextKt {
    private TextKt() {}

    public static class_5250 bold(class_5250 text) { return text.method_10862(text.method_10866().method_10982(true)); }
}
