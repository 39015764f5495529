/* Stand-in for Cobblemon's PC screen: a panel with the storage widget's party and box slots; the selected slot is framed. */
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.List;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class PCGUI extends class_437 {
    private final List<Pokemon> party, box;
    private StorageWidget storage;
    private int x, y;

    public PCGUI(List<Pokemon> party, List<Pokemon> box) {
        super(class_2561.method_43470("PC"));
        this.party = party;
        this.box = box;
    }

    @Override protected void method_25426() {
        x = (field_22789 - 222) / 2;
        y = (field_22790 - 190) / 2;
        storage = new StorageWidget(x + 10, y + 22, party, box);
        for (StorageSlot s : storage.slots) method_37063(s);
    }

    @Override public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // A plain fill stands where Cobblemon's PC screen draws its textured background panel.
        g.method_25294(x, y, x + 222, y + 190, 0xFF3C5A78);
        g.method_51433(field_22793, "Party", x + 10, y + 8, 0xFFFFFFFF, false);
        g.method_51433(field_22793, "Box 1", x + 50, y + 8, 0xFFFFFFFF, false);
        super.method_25394(g, mouseX, mouseY, delta);
        StorageSlot s = storage.selected;
        if (s != null) g.method_49601(s.method_46426() - 1, s.method_46427() - 1, 27, 27, 0xFFF7BE3A);
    }
}
