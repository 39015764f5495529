/* Stand-in for Minecraft's entity (intermediary class_1297): a position and an id. */
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    public double x, y, z;
    public float yRot;
    protected UUID uuid = UUID.randomUUID();

    public double method_23317() { return x; }
    public double method_23321() { return z; }
    public float method_36454() { return yRot; }
    public UUID method_5667() { return uuid; }
    /**
     * partialTick is ignored, while Minecraft interpolates from the previous position.
     */
    public class_243 method_30950(float partialTick) { return new class_243(x, y, z); }
    public class_2338 method_24515() { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
}
