/* Stand-in for Minecraft's render layer (intermediary class_3887). */
package net.minecraft;

public abstract class class_3887<T extends class_1297, M> {
    private final class_3883<T, M> parent;

    protected class_3887(class_3883<T, M> parent) { this.parent = parent; }

    public M method_17165() { return parent.method_4038(); }

    public abstract void method_4199(class_4587 pose, class_4597 consumers, int light, T entity, float limbAngle, float limbDistance,
            float tickDelta, float ageInTicks, float headYaw, float headPitch);
}
