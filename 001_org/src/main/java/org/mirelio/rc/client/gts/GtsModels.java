package org.mirelio.rc.client.gts;
// TEMPORARY local dev fake, never committed
public final class GtsModels {
    public static boolean draw(net.minecraft.class_332 g, String k, String s, float x, float y, float w, float h, float p) { return false; }
}
