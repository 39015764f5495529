/*
 * Places a 700×390 device frame texture and its screen viewport on the GUI for a given screen
 * size, then draws the frame and a round button highlight there. calculate picks one scale, puts a
 * fixed content point at the screen centre and rounds each viewport edge on its own. The other
 * methods derive button position, hit tests and drawing from the stored origin, viewport and
 * scale.
 */
package org.mirelio.rc.client;

import net.minecraft.class_2960;
import net.minecraft.class_332;

/** Screen coordinate model for the full device image. */
public record PhoneLayout(int originX, int originY, int width, int height,
        int viewportX, int viewportY, int viewportWidth, int viewportHeight, float scale) {
    public static final int FRAME_TEXTURE_WIDTH = 700;
    public static final int FRAME_TEXTURE_HEIGHT = 390;
    public static final int VIEWPORT_X = 114;
    public static final int VIEWPORT_Y = 107;
    /**
     * The viewport spans texture pixels 114 to 426 across and 107 to 283 down, so it is 312×176.
     */
    public static final int VIEWPORT_WIDTH = 426 - VIEWPORT_X;
    public static final int VIEWPORT_HEIGHT = 283 - VIEWPORT_Y;
    private static final float ZOOM = 1.10F;

    public static PhoneLayout calculate(int screenWidth, int screenHeight) {
        // Texture point (270, 195) is placed at the screen centre, and 24 pixels of height are
        // kept free.
        final int topMargin = 24; final float contentLeft = 270F, contentTop = 195F;
        // Smaller of the height fit and the width fit, times 1.1, floored at 0.01; on 854×480 that
        // is min(456/390, 423/270) × 1.1, about 1.286.
        final float scale = Math.max(0.01F, Math.min(
                (screenHeight - topMargin) / (2F * Math.max(contentTop, FRAME_TEXTURE_HEIGHT - contentTop)),
                (screenWidth / 2F - 4F) / contentLeft) * ZOOM);
        int width = Math.round(FRAME_TEXTURE_WIDTH * scale);
        int height = Math.round(FRAME_TEXTURE_HEIGHT * scale);
        int originX = Math.round(screenWidth / 2F - contentLeft * scale);
        int originY = Math.round(screenHeight / 2F - contentTop * scale);
        // Edges are rounded separately and sizes taken as differences, so the viewport's right and
        // bottom edges match their own rounded positions.
        int viewportLeft = originX + Math.round(VIEWPORT_X * scale);
        int viewportTop = originY + Math.round(VIEWPORT_Y * scale);
        int viewportRight = originX + Math.round((VIEWPORT_X + VIEWPORT_WIDTH) * scale);
        int viewportBottom = originY + Math.round((VIEWPORT_Y + VIEWPORT_HEIGHT) * scale);
        return new PhoneLayout(originX, originY, width, height, viewportLeft, viewportTop, viewportRight - viewportLeft, viewportBottom - viewportTop, scale);
    }

    public boolean inViewport(double x, double y) {
        // Both edges count as inside.
        return x >= viewportX && x <= viewportX + viewportWidth && y >= viewportY && y <= viewportY + viewportHeight;
    }

    /**
     * Button centre and radius in texture pixels, scaled by the layout scale in the methods below.
     */
    public static final float BUTTON_X = 463.5F, BUTTON_Y = 194.5F, BUTTON_RADIUS = 21F;
    public int buttonX() { return originX + Math.round(BUTTON_X * scale); }
    public int buttonY() { return originY + Math.round(BUTTON_Y * scale); }
    public int buttonRadius() { return Math.max(3, Math.round(BUTTON_RADIUS * scale)); }
    /**
     * The clickable circle is 1.3 times the drawn radius, so slightly off-target clicks still hit.
     */
    public boolean onButton(double x, double y) { return Math.hypot(x - buttonX(), y - buttonY()) <= buttonRadius() * 1.3; }

    /** Draws a filled highlight disc over the frame's button. */
    public void drawButtonHighlight(class_332 graphics, boolean hot) {
        // Each row py draws a strip of half-width floor(sqrt(r² − py²)), e.g. 43 pixels wide at py
        // 0 when r is 21; hot uses dark translucency, otherwise light.
        int cx = buttonX(), cy = buttonY(), r = buttonRadius();
        int color = hot ? 0x55000000 : 0x60FFFFFF;
        for (int py = -r; py <= r; py++) {
            int span = (int) Math.floor(Math.sqrt((double) r * r - (double) py * py));
            graphics.method_25294(cx - span, cy + py, cx + span + 1, cy + py + 1, color);
        }
    }

    public void drawFrame(class_332 graphics, class_2960 frame) {
        // Anchor the texture to the viewport and scale it so its transparent hole matches the viewport.
        float xScale = viewportWidth / (float) VIEWPORT_WIDTH;
        float yScale = viewportHeight / (float) VIEWPORT_HEIGHT;
        graphics.method_51448().method_22903();
        // The texture's viewport corner is moved to the rounded viewport corner; scales come from
        // the rounded size, not from scale, so hole and viewport line up.
        graphics.method_51448().method_46416(viewportX - VIEWPORT_X * xScale, viewportY - VIEWPORT_Y * yScale, 0F);
        graphics.method_51448().method_22905(xScale, yScale, 1F);
        graphics.method_25293(frame, 0, 0, FRAME_TEXTURE_WIDTH, FRAME_TEXTURE_HEIGHT, 0F, 0F,
                FRAME_TEXTURE_WIDTH, FRAME_TEXTURE_HEIGHT, FRAME_TEXTURE_WIDTH, FRAME_TEXTURE_HEIGHT);
        graphics.method_51448().method_22909();
    }
}
