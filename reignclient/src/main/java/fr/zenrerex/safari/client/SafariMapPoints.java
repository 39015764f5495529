package fr.zenrerex.safari.client;

import com.mojang.blaze3d.systems.RenderSystem;

import org.mirelio.rc.net.MapProtocol;

/**
 * Marks locked safari points on the map: they are tinted red, lose the teleport hint in
 * their tooltip and cannot be clicked.
 */
public final class SafariMapPoints {
    /** Id prefix of locked safari points. */
    public static final String PREFIX = "safari_locked:";

    private SafariMapPoints() {
    }

    /** Whether the point's id carries the locked prefix. */
    public static boolean isLocked(MapProtocol.PointInfo point) {
        // Any exception from the point's accessors counts as not locked.
        try {
            return point != null && point.id() != null && point.id().startsWith(PREFIX);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** Tints locked points red; other points are left as they are. */
    public static void tint(MapProtocol.PointInfo point) {
        // This changes the global shader color, so each call must be followed by untint once the
        // point is drawn.
        if (isLocked(point)) RenderSystem.setShaderColor(1f, 0.25f, 0.22f, 1f);
    }

    /** Undo the red wash. */
    public static void untint() {
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /** Cuts the "(click to teleport)" hint off tooltips that contain "(Locked)". */
    public static String fixTooltip(String tooltip) {
        if (tooltip == null || !tooltip.contains("(Locked)")) return tooltip;
        // The two leading spaces are part of the match, so a hint without them is kept. Any text
        // after the hint is cut along with it.
        int cut = tooltip.indexOf("  (click to teleport)");
        if (cut < 0) return tooltip;
        return tooltip.substring(0, cut);
    }

    /** Returns the point, or null if it is locked. */
    public static MapProtocol.PointInfo clickable(MapProtocol.PointInfo point) {
        return isLocked(point) ? null : point;
    }
}
