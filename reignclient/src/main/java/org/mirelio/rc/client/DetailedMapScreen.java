/*
 * Draws one map inside a phone-shaped layout with pan, zoom, teleport points, friend markers and
 * the local player's arrow, and turns clicks into teleport or placement packets. Map data comes
 * from ClientMapState and is accepted only when its id matches the id the screen was built with.
 * Each frame draws in two passes: the map content at the FixedScale factor, then the Mk chrome
 * drawn by WorldMapChrome, which reads and toggles this screen's state through package-private
 * hooks. Zoom and pan are shared by rendering, hit testing and input, and view() re-clamps the pan
 * whenever it is computed. Mouse input is divided by uiScale() before it is compared with layout
 * values.
 */
package org.mirelio.rc.client;

import fr.zenrerex.safari.client.SafariMapPoints;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5250;
import net.minecraft.class_746;

import org.mirelio.rc.client.arc.ArcClient;
import org.mirelio.rc.client.arc.ArcFx;
import org.mirelio.rc.client.arc.ArcNav;
import org.mirelio.rc.client.arc.Mk;
import org.mirelio.rc.net.MapProtocol;
import org.joml.Quaternionf;
import org.lwjgl.glfw.GLFW;

/** Detailed view of a single map. */
public final class DetailedMapScreen extends class_437 implements ArcNav.Inner {
    /**
     * Steps back out of the events panel first; only when it is closed does
     * back-navigation leave the map.
     */
    @Override
    public boolean backInside() {
        if (!eventsOpen)
            return false;
        // Closing the panel uses up this back step; returning false above lets ArcNav leave the
        // screen instead.
        eventsOpen = false;
        return true;
    }

    private static final class_2960 FRAME = class_2960.method_60655("reignclient",
            "textures/gui/world_map_frame.png");

    private static final class_2561 BACK_TOOLTIP = class_2561.method_43470("Back to the map list");
    /**
     * Distance in layout units, compared inclusively against the hypot distance in pointAt, so a
     * point exactly 8 units away still counts.
     */
    private static final double POINT_HIT_RADIUS = 8.0;
    private static final class_2960 POINT_ICON = class_2960.method_60655("reignclient",
            "textures/gui/tp_point.png");

    private static final class_2960 POINT_ICON_HOVER = class_2960.method_60655("reignclient",
            "textures/gui/tp_point_hover.png");

    private static final class_2960 PLAYER_ARROW = class_2960.method_60655("reignclient",
            "textures/gui/player_arrow.png");

    private static final int PLAYER_ARROW_SIZE = 12;
    private static final int ICON_W = 11;

    private static final int ICON_H = 14;
    /**
     * The icon is drawn at (-ICON_ANCHOR_X, -ICON_ANCHOR_Y), so icon pixel (5, 11) of the 11x14
     * image, three rows above its bottom, sits on the point's map position.
     */
    private static final int ICON_ANCHOR_X = 5;
    private static final int ICON_ANCHOR_Y = ICON_H - 3;

    /** The map id this screen was opened for; accepted only once state delivers it. */
    private final String mapId;
    /**
     * Stays null until refreshFromState sees a matching id; mapAvailable() checks it before
     * rendering and most input use it.
     */
    private MapProtocol.OpenMap map;
    /**
     * Multiplier on baseScale: 1.0 makes the image just cover the viewport. zoomBy and the scroll
     * handler keep it between 1 and maxZoom.
     */
    private double zoom = 1.0;
    /**
     * Offset of the image from its centred position, in layout units; clampPan limits it so the
     * image never uncovers the viewport.
     */
    private double panX;
    private double panY;
    /**
     * lastX/lastY hold the previous drag position for incremental panning; pressX/pressY hold
     * where the press began, so release can tell a click (under 4 units of travel) from a drag.
     */
    private double lastX;
    private double lastY;
    private double pressX;
    private double pressY;
    private boolean dragging;
    /**
     * Set once a teleport packet is sent, so later clicks on this screen instance send nothing
     * more.
     */
    private boolean teleportSent;

    private float uiScale() {
        return FixedScale.factor(this.field_22790);
    }

    public static PhoneLayout layoutFor(int screenWidth, int screenHeight) {
        float finalScale = FixedScale.factor(screenHeight);
        // The layout is first computed in a virtual space sized for a 540 reference height, then
        // converted into units of the final scale by the ratio below.
        float virtualScale = FixedScale.factor(screenHeight, 540.0F);
        PhoneLayout base = PhoneLayout.calculate(
                FixedScale.virtual(screenWidth, virtualScale),
                FixedScale.virtual(screenHeight, virtualScale));
        float correction = virtualScale / finalScale;
        float s = base.scale() * correction;
        int ox = Math.round(base.originX() * correction);
        int oy = Math.round(base.originY() * correction);
        int viewportX = ox + Math.round(PhoneLayout.VIEWPORT_X * s);
        int viewportY = oy + Math.round(PhoneLayout.VIEWPORT_Y * s);
        // Width is taken as the difference of the two rounded edges rather than a rounded width,
        // so the viewport's right edge lands on the same pixel as the rounded edge: edges at 10.4
        // and 50.6 give 51 - 10 = 41, where round(40.2) would give 40.
        int viewportW = Math.round((PhoneLayout.VIEWPORT_X + PhoneLayout.VIEWPORT_WIDTH) * s) - Math.round(PhoneLayout.VIEWPORT_X * s);
        int viewportH = Math.round((PhoneLayout.VIEWPORT_Y + PhoneLayout.VIEWPORT_HEIGHT) * s) - Math.round(PhoneLayout.VIEWPORT_Y * s);

        return new PhoneLayout(
                ox,
                oy,
                Math.round(PhoneLayout.FRAME_TEXTURE_WIDTH * s),
                Math.round(PhoneLayout.FRAME_TEXTURE_HEIGHT * s),
                viewportX,
                viewportY,
                viewportW,
                viewportH,
                s);
    }

    private int virtualWidth() {
        return FixedScale.virtual(this.field_22789, uiScale());
    }

    private int virtualHeight() {
        return FixedScale.virtual(this.field_22790, uiScale());
    }

    public DetailedMapScreen(String mapId) {
        super(class_2561.method_43470("Map"));
        this.mapId = mapId;
        // Picks up the map at once if the state already holds it; method_25426 tries again on
        // init.
        refreshFromState();
    }

    @Override
    public void method_25426() {
        refreshFromState();
        // field_22787 can be null, so the arrow texture set-up is skipped rather than throwing.
        if (this.field_22787 != null) {
            this.field_22787.method_1531().method_4619(PLAYER_ARROW).method_4527(true, false);
        }
    }

    private void refreshFromState() {
        MapProtocol.OpenMap open = ClientMapState.current();
        // A map open for a different id is ignored, leaving the earlier map or null in place.
        if (open != null && open.id().equals(this.mapId)) {
            this.map = open;
        }
    }

    private boolean mapAvailable() {
        // The zero-size checks keep baseScale from dividing by zero.
        return this.map != null && ClientMapState.currentTexture() != null
                && this.map.imageWidth() > 0 && this.map.imageHeight() > 0;
    }

    private double baseScale(PhoneLayout layout) {
        // Taking the larger ratio makes the image cover the viewport on both axes and overflow on
        // one: a 200x100 viewport and a 100x100 image give max(2, 1) = 2, so the image is 200x200
        // with 50 units of vertical pan each way.
        return Math.max(layout.viewportWidth() / (double) this.map.imageWidth(),
                layout.viewportHeight() / (double) this.map.imageHeight());
    }

    private double maxZoom(PhoneLayout layout) {
        // At least 8, or higher when 32 divided by baseScale times FixedScale.pixels is larger: a
        // product of 1 allows zoom 32, while a product of 8 gives 4 and the floor of 8 applies.
        return Math.max(8.0, 32.0 / (baseScale(layout) * FixedScale.pixels(uiScale())));
    }

    private double snap(double value) {
        double pixels = FixedScale.pixels(uiScale());
        // Rounds to a multiple of 1/pixels: with pixels 2, 10.3 becomes round(20.6) / 2 = 10.5.
        return Math.round(value * pixels) / pixels;
    }

    private View view(PhoneLayout layout) {
        // Besides returning the rectangle, this calls clampPan, which rewrites panX and panY, so
        // any out-of-range pan left by dragging or key input is corrected here.
        double scale = baseScale(layout) * this.zoom;
        double width = this.map.imageWidth() * scale;
        double height = this.map.imageHeight() * scale;
        clampPan(layout, width, height);
        double x = layout.viewportX() + (layout.viewportWidth() - width) / 2.0 + this.panX;
        double y = layout.viewportY() + (layout.viewportHeight() - height) / 2.0 + this.panY;
        // Only the origin is snapped; width and height keep their exact values.
        return new View(snap(x), snap(y), width, height);
    }

    /** Block span on each axis. */
    private double spanX() {
        // The floor of 1 avoids division by zero when minX equals maxX. Bounds checks elsewhere
        // allow up to maxX + 1, and clamp01 pins that extra block to the edge.
        return Math.max(1L, this.map.maxX() - this.map.minX());
    }

    private double spanZ() {
        return Math.max(1L, this.map.maxZ() - this.map.minZ());
    }

    private double screenX(View view, double x) {
        // Coordinates outside the map bounds are pinned to the image edge: minX 0, maxX 100, x 25
        // and view.w 400 place the point at view.x + 100.
        return view.x + clamp01((x - this.map.minX()) / spanX()) * view.w;
    }

    private double screenY(View view, double z) {
        return view.y + clamp01((z - this.map.minZ()) / spanZ()) * view.h;
    }

    private static double clamp01(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }

    /** The point nearest a screen position within the hit radius, if any. */
    private MapProtocol.PointInfo pointAt(View view, double mx, double my) {
        MapProtocol.PointInfo best = null;
        double bestDistance = POINT_HIT_RADIUS;
        // Returns null when there are no points or none is close enough; with equal distances the
        // later point wins because the comparison is inclusive.
        for (MapProtocol.PointInfo p : this.map.points()) {
            double px = screenX(view, p.x());

            // The hit centre sits 4 units above the anchor, toward the body of the icon that is
            // drawn above the point.
            double py = screenY(view, p.z()) - 4.0;
            double distance = Math.hypot(mx - px, my - py);
            if (distance <= bestDistance) {
                bestDistance = distance;
                best = p;
            }
        }
        return best;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        float scale = uiScale();
        FixedScale.begin(graphics, scale);
        try {
            // Mouse coordinates are divided with integer truncation for the scaled pass; the
            // finally block keeps begin and end paired even if rendering throws.
            this.renderScaled(graphics, (int) (mouseX / scale), (int) (mouseY / scale), partialTick);
        } finally {
            FixedScale.end(graphics);
        }
        // Chrome is drawn after the map and receives the raw mouse coordinates, converting them
        // itself.
        chrome(graphics, mouseX, mouseY);
    }

    // ----- MK chrome ------------------------------------------------------

    private boolean showFriends = true;

    private boolean showPoints = true;
    private boolean eventsOpen;
    /**
     * Rewritten by renderMap each frame and read back by the chrome through hoveredPoint().
     */
    private MapProtocol.PointInfo hovered;
    /**
     * Null until the first chrome pass, which is why the press handler checks it before testing
     * hits.
     */
    private Mk.Phone phone;
    /**
     * Cleared at the start of every chrome pass and refilled by WorldMapChrome.draw, so clicks are
     * tested against the regions drawn in the last frame.
     */
    private final Mk.Hits hits = new Mk.Hits();
    /**
     * Time in milliseconds of the last friendpos request, used to send at most one request per 500
     * ms.
     */
    private long lastFriendRequest;

    private void chrome(class_332 graphics, int mouseX, int mouseY) {
        Mk.Phone p = Mk.mapPhone(this.field_22789, this.field_22790);
        this.phone = p;
        // Mouse positions are mapped into phone space before WorldMapChrome lays out and hit-tests
        // its widgets.
        float vx = p.mx(mouseX);
        float vy = p.my(mouseY);
        this.hits.clear();
        Mk.begin(graphics, p);
        try {
            WorldMapChrome.draw(this, graphics, p, vx, vy);
        } finally {
            Mk.end(graphics);
        }
        Mk.frame(graphics, p, mouseX, mouseY);
    }

    // ----- WorldMapChrome hooks ------------------------------------------

    MapProtocol.OpenMap mapInfo() { return this.map; }

    boolean available() { return mapAvailable(); }

    MapProtocol.PointInfo hoveredPoint() { return this.hovered; }

    Mk.Hits chromeHits() { return hits; }

    boolean friendsShown() { return this.showFriends; }

    boolean pointsShown() { return this.showPoints; }

    boolean eventsOpen() { return this.eventsOpen; }

    void toggleFriends() { this.showFriends = !this.showFriends; }

    void togglePoints() { this.showPoints = !this.showPoints; }

    void toggleEvents() { this.eventsOpen = !this.eventsOpen; }

    double zoomLevel() { return this.zoom; }

    /** World blocks spanned by one screen pixel at the current zoom. */
    double blocksPerPixel() {
        // Uses the current image width in layout units, with a floor of 1: a 1000-block span shown
        // 500 units wide gives 2 blocks per unit. The view call also clamps the pan as a side
        // effect.
        View v = view(layoutFor(this.field_22789, this.field_22790));
        return spanX() / Math.max(1.0, v.w);
    }

    /** Zoom by a factor, keeping the viewport centre fixed. */
    void zoomBy(double factor) {
        if (!mapAvailable()) return;
        PhoneLayout layout = layoutFor(this.field_22789, this.field_22790);
        double cx = layout.viewportX() + layout.viewportWidth() / 2.0;
        double cy = layout.viewportY() + layout.viewportHeight() / 2.0;
        View before = view(layout);
        // fx and fy are the fractions of the image under the viewport centre before zooming.
        double fx = (cx - before.x) / before.w;
        double fy = (cy - before.y) / before.h;
        // Unlike the scroll handler, this does not round near-integer zoom values.
        this.zoom = Math.max(1.0, Math.min(maxZoom(layout), this.zoom * factor));
        double scale = baseScale(layout) * this.zoom;
        double width = this.map.imageWidth() * scale;
        double height = this.map.imageHeight() * scale;
        // Solving for the pan that puts fraction fx back under the centre reduces to width * (0.5
        // - fx): fx 0.25 on an 800-unit-wide image gives panX 200, and fx 0.5 gives 0.
        this.panX = cx - (layout.viewportX() + (layout.viewportWidth() - width) / 2.0 + fx * width);
        this.panY = cy - (layout.viewportY() + (layout.viewportHeight() - height) / 2.0 + fy * height);
        clampPan(layout, width, height);
    }

    private void renderScaled(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        PhoneLayout layout = layoutFor(this.field_22789, this.field_22790);
        int pad = pad(layout);
        // The backdrop extends pad units beyond the viewport on each side and is drawn whether or
        // not a map is available.
        graphics.method_25294(layout.viewportX() - pad, layout.viewportY() - pad,
                layout.viewportX() + layout.viewportWidth() + pad,
                layout.viewportY() + layout.viewportHeight() + pad, 0xFF000000);

        boolean available = mapAvailable();
        if (available) {
            renderMap(graphics, layout, mouseX, mouseY, partialTick);
        }
        if (available) {
            int centerX = layout.viewportX() + layout.viewportWidth() / 2;
            int hintY = layout.viewportY() + 40;
            // The placement hint is drawn only in placement mode, where a right-click sends a
            // PlacePoint instead of a left-click teleporting.
            if (this.map.placementMode()) {
                class_5250 hint = class_2561.method_43470(
                        "Right-click the map to place: " + this.map.placementName());
                // Half the text width plus a 5-unit margin gives the half-width of the hint's
                // backing rectangle.
                int w = this.field_22793.method_27525(hint) / 2 + 5;
                graphics.method_25294(centerX - w, hintY + 12, centerX + w, hintY + 14 + 12, 0x90000000);
                graphics.method_27534(this.field_22793, hint, centerX, hintY + 15, 0xFFFFE3A0);
            }
        } else {
            graphics.method_27534(this.field_22793, class_2561.method_43470("Map not generated"),
                    layout.viewportX() + layout.viewportWidth() / 2,
                    layout.viewportY() + layout.viewportHeight() / 2, 0xFFFFC46B);
        }
    }

    private void renderMap(class_332 graphics, PhoneLayout layout, int mouseX, int mouseY, float partialTick) {
        View view = view(layout);
        int width = this.map.imageWidth();
        int height = this.map.imageHeight();
        int pad = pad(layout);
        // Clips drawing to the padded viewport, so a zoomed image and markers near the edge never
        // spill over the frame.
        FixedScale.scissor(graphics, uiScale(),
                layout.viewportX() - pad, layout.viewportY() - pad,
                layout.viewportX() + layout.viewportWidth() + pad,
                layout.viewportY() + layout.viewportHeight() + pad);
        class_4587 matrices = graphics.method_51448();
        matrices.method_22903();
        matrices.method_46416((float) view.x, (float) view.y, 0);
        // Translating to the view origin and scaling by view size over image size lets the texture
        // be drawn at its natural size and land exactly on the view rectangle.
        matrices.method_22905((float) (view.w / width), (float) (view.h / height), 1);
        var tex = MapColorizer.texture(this.map.id(),
                this.map.generationVersion(), width, height, ClientMapState.currentTexture());
        graphics.method_25293(tex, 0, 0, width, height, 0, 0, width, height, width, height);
        matrices.method_22909();

        if (this.showFriends)
            renderFriends(graphics, view, partialTick);
        // Hovering only happens when points are shown and the mouse is inside the viewport;
        // otherwise hovered is cleared.
        MapProtocol.PointInfo nearest = this.showPoints
                && layout.inViewport(mouseX, mouseY) ? pointAt(view, mouseX, mouseY) : null;
        this.hovered = nearest;
        for (MapProtocol.PointInfo point : this.showPoints
                ? this.map.points() : List.<MapProtocol.PointInfo>of()) {
            // Compared by identity, so only the exact instance returned by pointAt is highlighted.
            boolean hover = point == nearest;
            float px = (float) snap(screenX(view, point.x()));
            float py = (float) snap(screenY(view, point.z()));
            matrices.method_22903();
            matrices.method_46416(px, py, 0);
            // Two translucent ellipses under the anchor form a shadow, drawn before the icon so
            // the icon covers them.
            Mk.ellipse(graphics, 0.5F, 2.6F, 4.6F, 1.7F, 0x55000000);
            Mk.ellipse(graphics, 0.5F, 2.6F, 3.0F, 1.1F, 0x40000000);
            // The tint applies only to the icon draw and is undone straight after, so later
            // drawing is unaffected.
            SafariMapPoints.tint(point);
            graphics.method_25293(hover ? POINT_ICON_HOVER : POINT_ICON, -ICON_ANCHOR_X, -ICON_ANCHOR_Y, ICON_W, ICON_H,
                    0, 0, ICON_W, ICON_H, ICON_W, ICON_H);
            SafariMapPoints.untint();
            matrices.method_22909();
        }

        // The player marker is drawn last, above the friend and point markers.
        renderPlayerMarker(graphics, view, partialTick);
        graphics.method_44380();
    }

    private void renderPlayerMarker(class_332 graphics, View view, float partialTick) {
        // The marker is skipped when hidden with P, when the client or player or world is missing,
        // when the world's dimension differs from the map's, or when the player is outside the map
        // bounds.
        if (!ClientMapState.playerMarkerVisible() || this.field_22787 == null) {
            return;
        }
        class_746 player = this.field_22787.field_1724;
        if (player == null || this.field_22787.field_1687 == null) {
            return;
        }
        String dim = this.field_22787.field_1687.method_27983().method_29177().toString();
        if (!dim.equals(this.map.dimension())) {
            return;
        }
        class_243 position = player.method_30950(partialTick);
        double worldXPos = position.field_1352;
        double worldZPos = position.field_1350;
        // The + 1 on the upper bounds lets the whole last block count as inside the map.
        if (worldXPos < this.map.minX() || worldXPos > this.map.maxX() + 1
                || worldZPos < this.map.minZ() || worldZPos > this.map.maxZ() + 1) {
            return;
        }
        // The yaw is offset by 180 degrees and turned into radians for the Z rotation: yaw 0
        // rotates the arrow by half a turn.
        float heading = (float) Math.toRadians(player.method_36454() + 180.0F);
        class_4587 matrices = graphics.method_51448();
        matrices.method_22903();
        matrices.method_46416((float) snap(screenX(view, worldXPos)),
                (float) snap(screenY(view, worldZPos)), 0);
        matrices.method_22907(new Quaternionf().rotationZ(heading));
        // The 64x64 texture is scaled down to 12x12 and centred on the player position.
        graphics.method_25293(PLAYER_ARROW, -(PLAYER_ARROW_SIZE / 2), -(PLAYER_ARROW_SIZE / 2),
                PLAYER_ARROW_SIZE, PLAYER_ARROW_SIZE, 0, 0, 64, 64, 64, 64);
        matrices.method_22909();
    }

    /**
     * Per friend name: [x, z, time of fix, base x, base z, base time] on the first fix, plus
     * [velocity x, velocity z] in blocks per millisecond once a second fix arrives.
     */
    private final Map<String, double[]> track = new HashMap<>();
    /**
     * Compared by reference: a new list object from ArcClient is what signals a new batch of
     * server fixes.
     */
    private List<ArcClient.Pos> lastPositions;

    /** Friend markers: the loaded entity's position when present, else the last server fix extrapolated so markers glide between updates. */
    private void renderFriends(class_332 graphics, View view, float partialTick) {
        long now = System.currentTimeMillis();
        // The request is sent before the dimension check, so positions keep being requested even
        // while friends are not drawn.
        if (now - this.lastFriendRequest > 500) {
            this.lastFriendRequest = now;
            ArcClient.send("friendpos", null, null);
        }
        if (this.field_22787 == null || this.field_22787.field_1687 == null
                || !this.field_22787.field_1687.method_27983().method_29177().toString().equals(this.map.dimension()))
            return;
        var positions = ArcClient.positions;

        // Fold in new server fixes, extrapolating with the last estimated velocity.
        if (positions != lastPositions) {
            lastPositions = positions;
            for (var pos : positions) {
                double[] t = track.get(pos.name());
                if (t == null) {
                    track.put(pos.name(), new double[] { pos.x(), pos.z(), now, pos.x(), pos.z(), now });
                } else {
                    // The time since the previous fix has a floor of 1 ms so the velocity division
                    // never divides by zero.
                    double dt = Math.max(1.0, now - t[2]);
                    // The new base is where the marker was predicted to be at this moment, so
                    // predict glides from there toward the new fix instead of jumping.
                    double[] prev = predict(t, now);
                    track.put(pos.name(), new double[] { pos.x(), pos.z(), now,
                            prev[0], prev[1], now,
                            (pos.x() - t[0]) / dt, (pos.z() - t[1]) / dt });
                }
            }
        }
        int index = 0;
        for (var pos : positions) {
            double wx = pos.x(), wz = pos.z();
            // Up close, follow the real entity; far away, follow the track.
            class_1657 entity = null;
            // A loaded player whose profile name matches overrides the track; if several match,
            // the last one in the list wins.
            for (class_1657 candidate : this.field_22787.field_1687.method_18456())
                if (candidate.method_7334().getName().equals(pos.name()))
                    entity = candidate;
            if (entity != null) {
                class_243 p = entity.method_30950(partialTick);
                wx = p.field_1352;
                wz = p.field_1350;
            } else {
                double[] t = track.get(pos.name());
                if (t != null) {
                    double[] p = predict(t, now);
                    wx = p[0];
                    wz = p[1];
                }
            }
            // Markers outside the map bounds are skipped before index is incremented, so colours
            // cycle over drawn markers only.
            if (wx < this.map.minX() || wx > this.map.maxX() + 1
                    || wz < this.map.minZ() || wz > this.map.maxZ() + 1)
                continue;
            float x = (float) screenX(view, wx), y = (float) screenY(view, wz);
            // Five colours repeat in the order markers are drawn, so a friend's colour can change
            // when others enter or leave the map.
            int colour = new int[] { 0xFF3B78C4, 0xFFC9548E, 0xFFE0801A, 0xFF3E9B4C, 0xFF7457C2 }[index++ % 5];
            ArcFx.disc(graphics, x, y, 3.2F, 0xFFFFFFFF);
            ArcFx.disc(graphics, x, y, 2.2F, colour);
            ArcFx.text(graphics, pos.name(), x + 4.5F, y - 2.4F, 0.5F, 0xFFFFFFFF, true);
        }
    }

    /** Where a friend should be at {@code now}: coast on the last velocity, blended with the last rendered position so corrections glide in. */
    private static double[] predict(double[] t, long now) {
        // A track with only one fix has no velocity, so the raw fix is returned.
        if (t.length < 8)
            return new double[] { t[0], t[1] };
        // Extrapolation stops after 1000 ms and the blend toward it completes after 250 ms: base
        // (0, 0), fix (10, 0) and velocity 0.01 give 11 x 0.4 = 4.4 at 100 ms, 12.5 at 250 ms, and
        // 20 from 1000 ms on.
        double ahead = Math.min(1000.0, now - t[2]);
        double blend = Math.min(1.0, ahead / 250.0);
        double ex = t[0] + t[6] * ahead, ez = t[1] + t[7] * ahead;
        return new double[] { t[3] + (ex - t[3]) * blend, t[4] + (ez - t[4]) * blend };
    }

    private void clampPan(PhoneLayout layout, double width, double height) {
        // An image no wider than the viewport stays centred; otherwise pan is limited to half the
        // overflow, so a 300-wide image in a 200-wide viewport allows panX between -50 and 50.
        if (width <= layout.viewportWidth()) {
            this.panX = 0;
        } else {
            double limit = (width - layout.viewportWidth()) / 2.0;
            this.panX = Math.max(-limit, Math.min(limit, this.panX));
        }
        if (height <= layout.viewportHeight()) {
            this.panY = 0;
        } else {
            double limit = (height - layout.viewportHeight()) / 2.0;
            this.panY = Math.max(-limit, Math.min(limit, this.panY));
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Order matters: chrome widgets get the first left-click in phone space, then the layout's
        // back button, then the map itself.
        if (button == 0 && this.phone != null && this.hits.click(this.phone.mx(mouseX), this.phone.my(mouseY))) {
            return true;
        }
        PhoneLayout layout = layoutFor(this.field_22789, this.field_22790);
        double layoutMouseX = mouseX / uiScale();
        double layoutMouseY = mouseY / uiScale();
        if (button == 0 && layout.onButton(layoutMouseX, layoutMouseY)) {
            this.dragging = false;
            ArcNav.back(this);
            return true;
        }
        if (!mapAvailable() || !layout.inViewport(layoutMouseX, layoutMouseY)) {
            // Clicks outside the viewport, or with no map, are passed on in layout coordinates
            // rather than raw ones.
            return super.method_25402(layoutMouseX, layoutMouseY, button);
        }
        if (this.map.placementMode() && button == 1) {
            sendPlacement(layout, layoutMouseX, layoutMouseY);
            return true;
        }
        // A left press only starts a drag; teleporting is decided on release so that a pan is not
        // read as a click.
        if (button == 0) {
            this.dragging = true;
            this.lastX = layoutMouseX;
            this.lastY = layoutMouseY;
            this.pressX = layoutMouseX;
            this.pressY = layoutMouseY;
            return true;
        }
        return super.method_25402(layoutMouseX, layoutMouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        double layoutX = mouseX / uiScale();
        double layoutY = mouseY / uiScale();
        if (button == 0 && this.dragging) {
            this.dragging = false;
            // Travel under 4 layout units between press and release counts as a click.
            boolean click = Math.hypot(layoutX - this.pressX, layoutY - this.pressY) < 4.0;
            if (click && mapAvailable() && !this.map.placementMode() && this.map.canTeleport()
                    && !this.teleportSent) {
                // pointAt finds the nearest point and SafariMapPoints.clickable may reject it by
                // returning null, in which case nothing is sent.
                MapProtocol.PointInfo hit = SafariMapPoints.clickable(
                        pointAt(view(layoutFor(this.field_22789, this.field_22790)),
                                layoutX, layoutY));
                if (hit != null) {
                    this.teleportSent = true;
                    ClientPlayNetworking
                            .send(new MapProtocol.TeleportPoint(this.map.id(), hit.id()));
                    class_310 client = this.field_22787;
                    if (client != null) {
                        client.method_1507(null);
                    }
                    return true;
                }
            }
            // A release that ends a drag is always consumed, whether or not it teleported.
            return true;
        }
        return super.method_25406(layoutX, layoutY, button);
    }

    /** Send a placement packet for the clicked spot (island mode). */
    private void sendPlacement(PhoneLayout layout, double screenX, double screenY) {
        View view = view(layout);
        // relX and relY are the click's fractions across the image; clicks outside it are dropped
        // rather than pinned to the edge.
        double relX = (screenX - view.x) / view.w;
        double relY = (screenY - view.y) / view.h;
        if (relX < 0 || relX > 1 || relY < 0 || relY > 1) {
            return;
        }
        // Fractions are mapped to whole block coordinates: minX -500, a 1000-block span and relX
        // 0.25 give worldX -250.
        long worldX = Math.round(this.map.minX() + relX * spanX());
        long worldZ = Math.round(this.map.minZ() + relY * spanZ());
        ClientPlayNetworking.send(
                new MapProtocol.PlacePoint(
                        this.map.id(), this.map.placementName(), worldX, worldZ));
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        double layoutMouseX = mouseX / uiScale();
        double layoutMouseY = mouseY / uiScale();
        if (this.dragging && button == 0) {
            // Pan moves by the change since the last drag event; it is not clamped here but on the
            // next view() call.
            this.panX += layoutMouseX - this.lastX;
            this.panY += layoutMouseY - this.lastY;
            this.lastX = layoutMouseX;
            this.lastY = layoutMouseY;
            return true;
        }
        return super.method_25403(layoutMouseX, layoutMouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_R) {
            // R restores zoom 1 and a centred image.
            this.zoom = 1.0;
            this.panX = 0;
            this.panY = 0;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            // Backspace goes through ArcNav, so an open events panel is closed before the screen
            // is left.
            ArcNav.back(this);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_P) {
            ClientMapState.togglePlayerMarker();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double amount) {
        double layoutMouseX = mouseX / uiScale();
        double layoutMouseY = mouseY / uiScale();
        if (!mapAvailable()) {
            return false;
        }
        PhoneLayout layout = layoutFor(this.field_22789, this.field_22790);
        if (!layout.inViewport(layoutMouseX, layoutMouseY) || amount == 0) {
            return false;
        }
        // relX and relY record which fraction of the image is under the cursor, so it stays under
        // the cursor after zooming.
        View before = view(layout);
        double relX = (layoutMouseX - before.x) / before.w;
        double relY = (layoutMouseY - before.y) / before.h;
        // Each notch zooms by a factor of 1.2, clamped between 1 and maxZoom.
        this.zoom = Math.max(1.0, Math.min(maxZoom(layout), amount > 0 ? this.zoom * 1.2 : this.zoom / 1.2));
        // Values within 0.04 of a whole number snap to it, so a zoom of 2.97 becomes exactly 3.
        if (Math.abs(this.zoom - Math.rint(this.zoom)) < 0.04) {
            this.zoom = Math.rint(this.zoom);
        }
        double scale = baseScale(layout) * this.zoom;
        double width = this.map.imageWidth() * scale;
        double height = this.map.imageHeight() * scale;
        this.panX = layoutMouseX - (layout.viewportX() + (layout.viewportWidth() - width) / 2.0 + relX * width);
        this.panY = layoutMouseY - (layout.viewportY() + (layout.viewportHeight() - height) / 2.0 + relY * height);
        clampPan(layout, width, height);
        return true;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /** Border width around the map viewport. */
    static int pad(PhoneLayout layout) {
        // Scales with the layout but never drops below 1: scale 0.2 gives round(0.6) = 1, and
        // scale 2 gives 6.
        return Math.max(1, Math.round(3.0F * layout.scale()));
    }

    static String zoomLabel(double zoom) {
        double rounded = Math.rint(zoom);
        // Near-whole values print as integers and others with one decimal: 3.02 gives "3x" and
        // 2.0736 gives "2.1x". Locale.ROOT keeps the decimal separator a dot.
        return Math.abs(zoom - rounded) < 0.05 ? (long) rounded + "x"
                : String.format(Locale.ROOT, "%.1fx", zoom);
    }

    /**
     * Image rectangle in layout units; x and y are snapped, w and h are exact.
     */
    private record View(double x, double y, double w, double h) {
    }
}
