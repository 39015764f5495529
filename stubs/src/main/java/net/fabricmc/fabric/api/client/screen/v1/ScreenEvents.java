/* Stand-in for Fabric API's screen events: AFTER_INIT fires from a screen's init; a screen's render events fire around its render (host.Game), its remove event when another screen replaces it. */
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ScreenEvents {
    /**
     * Fabric API also has BEFORE_INIT and per-screen beforeTick and afterTick events, none of
     * which exist in this stub.
     */
    public static final Event<AfterInit> AFTER_INIT = new Event<>(l -> (c, s, w, h) -> l.forEach(x -> x.afterInit(c, s, w, h)));

    private ScreenEvents() {}

    public static Event<BeforeRender> beforeRender(class_437 screen) {
        return screen.host$event(BeforeRender.class, l -> (s, g, x, y, d) -> l.forEach(e -> e.beforeRender(s, g, x, y, d)));
    }

    public static Event<AfterRender> afterRender(class_437 screen) {
        return screen.host$event(AfterRender.class, l -> (s, g, x, y, d) -> l.forEach(e -> e.afterRender(s, g, x, y, d)));
    }

    public static Event<Remove> remove(class_437 screen) {
        return screen.host$event(Remove.class, l -> s -> l.forEach(e -> e.onRemove(s)));
    }

    @FunctionalInterface
    public interface AfterInit { void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight); }

    @FunctionalInterface
    public interface BeforeRender { void beforeRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta); }

    @FunctionalInterface
    public interface AfterRender { void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta); }

    @FunctionalInterface
    public interface Remove { void onRemove(class_437 screen); }
}
