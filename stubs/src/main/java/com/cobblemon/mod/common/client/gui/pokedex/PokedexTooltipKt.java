/* Stand-in for Cobblemon's Pokédex tooltip (Kotlin file facade PokedexTooltipKt): the text in a box, offsetY above or below the cursor. */
package com.cobblemon.mod.common.client.gui.pokedex;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5250;

public final class PokedexTooltipKt {
    private PokedexTooltipKt() {}

    public static void renderTooltip(class_332 context, class_5250 text, int x, int y, float delta, int offsetY) {
        context.method_51438(class_310.method_1551().field_1772, text, x, y + offsetY);
    }
}
