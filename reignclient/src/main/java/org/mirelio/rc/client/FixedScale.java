package org.mirelio.rc.client;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Helpers for drawing a screen in a scaled virtual space.
 */
public final class FixedScale {

    /** Default reference height of the virtual canvas. */
    public static final float REF_HEIGHT = 360f;

    private FixedScale() {}

    /** Scale factor for a screen height against the default reference height. */
    public static float factor(int screenHeight) {
        return factor(screenHeight, REF_HEIGHT);
    }

    /** Scale factor for a screen height against a reference height, at least 0.1. */
    public static float factor(int screenHeight, float refHeight) {
        // The 0.1 floor keeps virtual() finite for zero or tiny heights. Example: height 720
        // against 360 gives 2.0; height 0 gives 0.1.
        return Math.max(0.1f, screenHeight / refHeight);
    }

    /** Map a coordinate into the virtual space of factor f. */
    public static int virtual(int mouse, float f) {
        // Inverse of the scale applied by begin: mouse 300 at f 2.0 maps to 150.
        return Math.round(mouse / f);
    }

    /** Start drawing in the virtual space of factor f. */
    public static void begin(class_332 context, float f) {
        class_4587 p = context.method_51448();
        p.method_22903();
        p.method_22905(f, f, 1f);
    }

    /** Stop drawing in the virtual space. */
    public static void end(class_332 context) {
        context.method_51448().method_22909();
    }

    /** Enable scissoring for a virtual-space rectangle, converted by factor f. */
    public static void scissor(class_332 context, float f, int x, int y,
                               int width, int height) {
        class_4587 p = context.method_51448();
        // Only valid between begin and end: it pops begin's entry and pushes an equivalent one.
        // Origins are floored and sizes ceiled so edge pixels are not lost.
        p.method_22909();
        context.method_44379((int) Math.floor(x * f), (int) Math.floor(y * f),
                (int) Math.ceil(width * f), (int) Math.ceil(height * f));
        p.method_22903();
        p.method_22905(f, f, 1f);
    }

    /** Framebuffer pixels per virtual unit (window scale factor times f). */
    public static double pixels(float f) {
        try {
            // Falls back to f alone when the window scale cannot be read.
            return class_310.method_1551().method_22683().method_4495() * f;
        } catch (Throwable t) {
            return f;
        }
    }

    /** A size that renders at a whole number of pixels at the current zoom. */
    public static float crisp(float size, float f) {
        double p = pixels(f);
        // Example: size 9 at 2.5 pixels per unit is 22.5 px, rounded to 23, giving 9.2. Never
        // below one pixel.
        return (float) (Math.max(1L, Math.round(size * p)) / p);
    }

    /** Pin text to whole framebuffer pixels at a crisp size. */
    public static void pushText(class_332 context, float f, float x, float y,
                                float size) {
        double p = pixels(f);
        class_4587 matrices = context.method_51448();
        // Leaves one matrix entry pushed; the caller pops it, for example with end.
        matrices.method_22903();
        matrices.method_46416((float) (Math.round(x * p) / p),
                (float) (Math.round(y * p) / p), 0);
        float s = crisp(size, f);
        matrices.method_22905(s, s, 1f);
    }
}
