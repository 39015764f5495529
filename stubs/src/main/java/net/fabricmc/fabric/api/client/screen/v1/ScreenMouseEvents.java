/* Stand-in for Fabric API's screen mouse events: a per-screen veto on mouse clicks. */
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_437;

public final class ScreenMouseEvents {
    private ScreenMouseEvents() {}

    @SuppressWarnings("unchecked")
    public static Event<AllowMouseClick> allowMouseClick(class_437 screen) { return (Event<AllowMouseClick>) ScreenEvents.of(screen)[3]; }

    @FunctionalInterface
    public interface AllowMouseClick { boolean allowMouseClick(class_437 screen, double mouseX, double mouseY, int button); }
}
