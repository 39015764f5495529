/* Stand-in for Minecraft's player renderer (intermediary class_1007): its model and render layers, run when the host renders a player. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1007 extends class_897<class_742> implements class_3883<class_742, class_591<class_742>> {
    private final class_591<class_742> model = new class_591<>(new class_630(), false);
    public final List<class_3887<class_742, class_591<class_742>>> layers = new ArrayList<>();

    @Override public class_591<class_742> method_4038() { return model; }

    /** Runs the player's render layers into the consumers, as the game does for each player it draws. */
    public void render(class_742 player, class_4587 pose, class_4597 consumers) {
        for (var layer : layers) layer.method_4199(pose, consumers, 15728880, player, 0, 0, 0, 0, 0, 0);
    }
}
