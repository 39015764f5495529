/*
 * Stand-in for Fabric API's screen events: global init events, and per-screen render and remove
 * events that a screen gets anew on each init. The stand-in's screens and the host fire them.
 */
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.IdentityHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ScreenEvents {
    public static final Event<BeforeInit> BEFORE_INIT = new Event<>(l -> (c, s, w, h) -> l.forEach(x -> x.beforeInit(c, s, w, h)));
    public static final Event<AfterInit> AFTER_INIT = new Event<>(l -> (c, s, w, h) -> l.forEach(x -> x.afterInit(c, s, w, h)));

    /** The per-screen events of each screen: before render, after render, remove, allow mouse click. */
    static final Map<class_437, Object[]> PER_SCREEN = new IdentityHashMap<>();

    private ScreenEvents() {}

    static Object[] of(class_437 screen) {
        return PER_SCREEN.computeIfAbsent(screen, s -> new Object[] {
                new Event<BeforeRender>(l -> (sc, g, x, y, d) -> l.forEach(e -> e.beforeRender(sc, g, x, y, d))),
                new Event<AfterRender>(l -> (sc, g, x, y, d) -> l.forEach(e -> e.afterRender(sc, g, x, y, d))),
                new Event<Remove>(l -> sc -> l.forEach(e -> e.onRemove(sc))),
                new Event<ScreenMouseEvents.AllowMouseClick>(l -> (sc, x, y, b) -> l.stream().allMatch(e -> e.allowMouseClick(sc, x, y, b)))});
    }

    /** Drops a screen's per-screen events, as a new init does. */
    public static void reset(class_437 screen) { PER_SCREEN.remove(screen); }

    @SuppressWarnings("unchecked")
    public static Event<BeforeRender> beforeRender(class_437 screen) { return (Event<BeforeRender>) of(screen)[0]; }

    @SuppressWarnings("unchecked")
    public static Event<AfterRender> afterRender(class_437 screen) { return (Event<AfterRender>) of(screen)[1]; }

    @SuppressWarnings("unchecked")
    public static Event<Remove> remove(class_437 screen) { return (Event<Remove>) of(screen)[2]; }

    @FunctionalInterface
    public interface BeforeInit { void beforeInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight); }

    @FunctionalInterface
    public interface AfterInit { void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight); }

    @FunctionalInterface
    public interface BeforeRender { void beforeRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta); }

    @FunctionalInterface
    public interface AfterRender { void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta); }

    @FunctionalInterface
    public interface Remove { void onRemove(class_437 screen); }
}
