/* Stand-in for Minecraft's living entity (intermediary class_1309): rotations, size and state. */
package net.minecraft;

public class class_1309 extends class_1297 {
    public float field_6283, field_6241, field_6259;
    public float xRot;
    public boolean invisible, onGround = true, sprinting;
    public class_1937 level;

    public float method_36455() { return xRot; }
    public void method_36456(float yRot) { this.yRot = yRot; }
    public void method_36457(float xRot) { this.xRot = xRot; }
    public float method_55693() { return 1f; }
    /**
     * This is fixed at 1.8 for any entity, while Minecraft takes the entity's current dimensions.
     */
    public float method_17682() { return 1.8f; }
    public boolean method_5767() { return invisible; }
    public boolean method_24828() { return onGround; }
    public boolean method_5624() { return sprinting; }
    public class_1937 method_37908() { return level; }
}
