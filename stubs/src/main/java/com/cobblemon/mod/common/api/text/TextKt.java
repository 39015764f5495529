/* Stand-in for Cobblemon's text helpers (the Kotlin file facade TextKt): bold and font set on the text's own style. */
package com.cobblemon.mod.common.api.text;

import net.minecraft.class_2960;
import net.minecraft.class_5250;

public final class TextKt {
    private TextKt() {}

    public static class_5250 bold(class_5250 text) { return text.method_27694(s -> s.method_10982(true)); }
    public static class_5250 font(class_5250 text, class_2960 font) { return text.method_27694(s -> s.method_27704(font)); }
}
