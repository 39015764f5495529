/* Stand-in for Fabric API's screen mouse events: host.Game asks them before a click or a scroll reaches the screen. */
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_437;

public final class ScreenMouseEvents {
    private ScreenMouseEvents() {}

    /**
     * Only these two allow events exist here; Fabric API also has before, after and release mouse
     * events.
     */
    public static Event<AllowMouseClick> allowMouseClick(class_437 screen) {
        return screen.host$event(AllowMouseClick.class, l -> (s, x, y, b) -> l.stream().allMatch(e -> e.allowMouseClick(s, x, y, b)));
    }

    public static Event<AllowMouseScroll> allowMouseScroll(class_437 screen) {
        return screen.host$event(AllowMouseScroll.class, l -> (s, x, y, h, v) -> l.stream().allMatch(e -> e.allowMouseScroll(s, x, y, h, v)));
    }

    @FunctionalInterface
    public interface AllowMouseClick { boolean allowMouseClick(class_437 screen, double mouseX, double mouseY, int button); }

    @FunctionalInterface
    public interface AllowMouseScroll { boolean allowMouseScroll(class_437 screen, double mouseX, double mouseY, double horizontalAmount, double verticalAmount); }
}
