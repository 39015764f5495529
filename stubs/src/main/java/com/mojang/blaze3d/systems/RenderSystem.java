/* Stand-in for blaze3d's render system: the shader colour tints texture blits on the stand-in canvas; the rest (blending, clearing the depth buffer) does nothing. */
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static final float[] SHADER_COLOR = {1f, 1f, 1f, 1f};

    private RenderSystem() {}

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r; SHADER_COLOR[1] = g; SHADER_COLOR[2] = b; SHADER_COLOR[3] = a;
    }

    public static float[] getShaderColor() { return SHADER_COLOR; }
    public static org.joml.Matrix4f getModelViewMatrix() { return new org.joml.Matrix4f(); }
    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void clear(int mask, boolean checkError) {}
}
