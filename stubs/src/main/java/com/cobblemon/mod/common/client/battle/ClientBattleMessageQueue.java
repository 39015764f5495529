/* Stand-in for Cobblemon's battle message queue: the battle log's laid-out lines, handed on to the message pane that listens. */
package com.cobblemon.mod.common.client.battle;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.class_5481;

public class ClientBattleMessageQueue {
    private final List<class_5481> messages = new ArrayList<>();
    private Consumer<class_5481> listener;

    public void add(Iterable<class_5481> lines) {
        for (class_5481 line : lines) {
            messages.add(line);
            if (listener != null) listener.accept(line);
        }
    }

    /** The pane shows the lines so far and then each new one. */
    public void subscribe(Consumer<class_5481> pane) {
        messages.forEach(pane);
        listener = pane;
    }
}
