/* Stand-in for Minecraft's model part (intermediary class_630): pivot, rotation and scale; 3D is not drawn, so render emits no vertex. */
package net.minecraft;

import org.joml.Quaternionf;

public class class_630 {
    public float field_3657, field_3656, field_3655, field_3654, field_3675, field_3674;
    public float field_37938 = 1f, field_37939 = 1f, field_37940 = 1f;

    public void method_22703(class_4587 pose) {
        pose.method_46416(field_3657 / 16f, field_3656 / 16f, field_3655 / 16f);
        pose.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
    }

    public void method_22698(class_4587 matrices, class_4588 vertices, int light, int overlay) {}
}
