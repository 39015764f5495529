/*
 * Stand-in for Cobblemon's battle message handler (a Kotlin object): each message, copied, bold in the large font, is laid out
 * at the log's width and queued for the battle log.
 */
package com.cobblemon.mod.common.client.net.battle;

import com.cobblemon.mod.common.api.text.TextKt;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.CobblemonResources;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.net.messages.client.battle.BattleMessagePacket;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5250;

public final class BattleMessageHandler {
    public static final BattleMessageHandler INSTANCE = new BattleMessageHandler();
    private static final int WIDTH = 146;

    private BattleMessageHandler() {}

    public void handle(BattleMessagePacket packet, class_310 client) {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null) return;
        for (class_2561 message : packet.getMessages()) {
            class_5250 line = TextKt.font(TextKt.bold(message.method_27661()), CobblemonResources.INSTANCE.getDEFAULT_LARGE());
            battle.getMessages().add(class_2477.method_10517().method_30933(
                    client.field_1772.method_27527().method_27495(line, WIDTH, line.method_10866())));
        }
    }
}
