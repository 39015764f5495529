/*
 * Stand-in for Cobblemon's Pokédex screen: a 345x207 canvas centred on the screen with five tab buttons on its
 * tab row (16 wide at scale 0.5, 22 apart, centred under the info side), the selected entry and the chosen tab's
 * info element (unset, as a Kotlin lateinit, until an entry is selected). Cobblemon's textures are not served, so
 * the canvas and the tabs are plain fills; models are not drawn.
 */
package com.cobblemon.mod.common.client.gui.pokedex;

import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import kotlin.UninitializedPropertyAccessException;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4068;

public class PokedexGUI extends net.minecraft.class_437 {
    private final ScaledButton[] tabs = new ScaledButton[5];
    private PokedexEntry selectedEntry;
    private Info tabInfoElement;
    private int tab, gx, gy;

    public PokedexGUI() { super(class_2561.method_43470("Pokédex")); }

    public class_364 getTabInfoElement() {
        if (tabInfoElement == null) throw new UninitializedPropertyAccessException("lateinit property tabInfoElement has not been initialized");
        return tabInfoElement;
    }

    @Override protected void method_25426() {
        gx = (field_22789 - 345) / 2;
        gy = (field_22790 - 207) / 2;
        for (int i = 0; i < tabs.length; i++) {
            int t = i;
            tabs[i] = method_37063(new ScaledButton(gx + 201.5f + i * 22, gy + 181.5f, 16, 16,
                    class_2960.method_60655("cobblemon", "textures/gui/pokedex/tab_" + i + ".png"), 0.5f, false, b -> showTab(t)));
            tabs[i].setWidgetActive(i == tab);
        }
        if (tabInfoElement != null) method_37063(tabInfoElement);
    }

    /** The host selects an entry, as a click in the Pokédex's list does. */
    public void select(PokedexEntry entry) {
        selectedEntry = entry;
        showTab(tab);
    }

    private void showTab(int t) {
        tab = t;
        for (int i = 0; i < tabs.length; i++) tabs[i].setWidgetActive(i == t);
        if (selectedEntry == null) return;
        if (tabInfoElement != null) method_37066(tabInfoElement);
        tabInfoElement = method_37063(new Info("Tab " + (t + 1) + " · " + selectedEntry.getSpeciesId().method_12832()));
    }

    @Override public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        g.method_25294(gx, gy, gx + 345, gy + 207, 0xFFC8403C);
        g.method_25294(gx + 176, gy + 24, gx + 327, gy + 178, 0xFFE8F0F0);
        for (ScaledButton b : tabs)
            g.method_25294(Math.round(b.getButtonX()), Math.round(b.getButtonY()), Math.round(b.getButtonX()) + 8, Math.round(b.getButtonY()) + 8,
                    b.isWidgetActive() ? 0xFF303030 : 0xFF909090);
        g.method_51433(field_22793, selectedEntry == null ? "Pokédex" : String.valueOf(selectedEntry.getSpeciesId()), gx + 10, gy + 10, 0xFFFFFFFF, false);
        super.method_25394(g, mouseX, mouseY, delta);
    }

    /** The chosen tab's info on the selected entry, drawn on the info side. */
    private final class Info implements class_364, class_4068 {
        private final String text;

        Info(String text) { this.text = text; }

        @Override public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
            g.method_51433(field_22793, text, gx + 182, gy + 140, 0xFF404040, false);
        }
    }
}
