/* Stand-in for Cobblemon's posable model: root part, profile placement, animation and reset. 3D is not drawn: the stand-in has none. */
package com.cobblemon.mod.common.client.render.models.blockbench;

import net.minecraft.class_243;
import net.minecraft.class_630;

public class PosableModel {
    private final class_630 rootPart = new class_630();

    public Object getRootPart() { return rootPart; }
    public float getProfileScale() { return 1f; }
    public class_243 getProfileTranslation() { return new class_243(0, 0, 0); }
    public void applyAnimations(Object entity, PosableState state, float limbSwing, float limbSwingAmount, float ageInTicks,
            float headYaw, float headPitch) {}
    public void setDefault() {}
}
