/* Stand-in for Cobblemon's battle screen: over the world and the overlay, it shows the battle log pane and hands it the mouse. */
package com.cobblemon.mod.common.client.gui.battle;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.gui.battle.widgets.BattleMessagePane;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class BattleGUI extends class_437 {
    private BattleMessagePane messagePane;

    public BattleGUI() { super(class_2561.method_43470("Battle")); }

    @Override protected void method_25426() {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        messagePane = battle == null ? null : new BattleMessagePane(battle.getMessages());
    }

    /**
     * Only the log pane is drawn, whereas Cobblemon's battle screen also draws the action
     * selection used to pick moves and switches.
     */
    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (messagePane != null) messagePane.method_25394(context, mouseX, mouseY, delta);
    }

    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        return messagePane != null && messagePane.method_25402(mouseX, mouseY, button);
    }

    @Override public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        return messagePane != null && messagePane.method_25403(mouseX, mouseY, button, dx, dy);
    }

    @Override public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        return messagePane != null && messagePane.method_25405(mouseX, mouseY) && messagePane.method_25401(mouseX, mouseY, horizontal, vertical);
    }
}
