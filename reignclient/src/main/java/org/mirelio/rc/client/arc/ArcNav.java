package org.mirelio.rc.client.arc;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.mirelio.rc.client.DetailedMapScreen;
import org.mirelio.rc.client.MainMapScreen;
import org.mirelio.rc.net.MapProtocol;

/**
 * The screen back stack: entering a new surface records where you were; a
 * back pops one level and restores that page — a cached menu frame via
 * MainMapScreen.showCached plus a re-request, or the plain screen otherwise.
 * Closing all screens clears the stack.
 */
public final class ArcNav {

    /** Screens that own back-inside: pop a level of their own state and
     * return true; false falls through to here. */
    public interface Inner { boolean backInside(); }

    /** A stack entry: the screen left behind, plus its menu id when it was a
     * non-home MainMapScreen (null otherwise). */
    private record Entry(class_437 screen, String menu) {}

    /**
     * The newest entry is at the head, since push and poll both work on the front. Overflow is
     * trimmed from the tail, which holds the oldest entries.
     */
    private static final Deque<Entry> STACK = new ArrayDeque<>();
    /** Last surface we saw open (anything), to detect transitions. */
    private static class_437 current;
    /** A structural back is in flight until this deadline: the new page's open
     * event must not push a fake forward entry. */
    private static long backUntil;

    private ArcNav() {}

    /** Called for every opened surface. Same-menu refreshes update in place;
     * a transition that a structural back already counted for (backUntil
     * window) restores silently; any other transition pushes the surface we
     * left behind (capped at 30 entries). */
    static void opened(class_437 now) {
        // Seeing the same instance again is not a transition.
        if (now == current) return;
        if (current instanceof MainMapScreen a && now instanceof MainMapScreen b
                && !a.isHome() && !b.isHome() && a.menu().equals(b.menu())) {
            current = now; // in-menu re-render: silent
            return;
        }
        // The back window is used up by the first transition that follows, whether or not that
        // transition falls inside it.
        boolean backing = System.currentTimeMillis() < backUntil;
        backUntil = 0L;
        // Pushed before current is replaced, so the entry is the page being left.
        if (current != null && !backing) {
            STACK.push(entry(current));
            while (STACK.size() > 30) STACK.removeLast();
        }
        current = now;
    }

    /** Called every client tick: once no screen is open (and no back is in
     * flight), the navigation state is dropped. */
    static void tick(class_310 client) {
        if (client.field_1755 == null) {
            // During a back the screen can be briefly closed between pages. Keeping the stack
            // until the deadline lets the next page open silently.
            if (current != null && System.currentTimeMillis() >= backUntil) {
                current = null;
                STACK.clear();
            }
            return;
        }
        // Screen still open — the open-event hook (opened) handles transitions.
    }

    /** Structural back in flight: the next page opens silently and pushes
     * nothing. */
    public static void markBack() {
        // The same 3 s window is also set inside back().
        backUntil = System.currentTimeMillis() + 3000L;
    }

    /** Drops all navigation state. */
    static void clear() {
        current = null;
        STACK.clear();
        backUntil = 0L;
    }

    private static Entry entry(class_437 s) {
        // Non-home menus are cached frames keyed by their menu id; the home
        // and other screens are reopened as-is.
        if (s instanceof MainMapScreen ms && !ms.isHome()) return new Entry(s, ms.menu());
        return new Entry(s, null);
    }

    /** Re-displays the previous page: showCached plus a re-request of the menu
     * (the minimap command for the main menu). Inner screens get first dibs at
     * their own back-inside level; with an empty stack the screen falls back
     * to its structural back, the home menu, or closing. */
    public static void back(class_437 screen) {
        class_310 mc = class_310.method_1551();
        // An Inner screen that handles the press itself pops nothing from the stack.
        if (screen instanceof Inner inner && inner.backInside()) return;
        Entry top = STACK.poll();
        if (top == null) {
            if (screen instanceof MainMapScreen ms) {
                ms.structuralBack();
            } else if (screen instanceof DetailedMapScreen && mc.method_1562() != null) {
                // Keeps the opened() call for the new home screen from pushing the detailed map.
                backUntil = System.currentTimeMillis() + 3000L;
                mc.method_1507(new MainMapScreen()); // home
            } else {
                current = null;
                mc.method_1507(null);
            }
            return;
        }
        // Set before reopening so that the resulting opened() call does not push the page being
        // left.
        backUntil = System.currentTimeMillis() + 3000L;
        if (top.menu() != null && mc.method_1562() != null) {
            // Show the cached frame at once, then re-request it from the server.
            MainMapScreen.showCached(top.menu());
            // "main" and an empty id are re-requested through the minimap chat command, and every
            // other menu id through the OpenMenu packet.
            if (top.menu().equals("main") || top.menu().isEmpty()) {
                mc.method_1562().method_45730("minimap open");
            } else ClientPlayNetworking.send(new MapProtocol.OpenMenu(top.menu()));
        } else mc.method_1507(top.screen()); // plain reopen
    }
}
