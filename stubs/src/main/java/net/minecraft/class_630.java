/* Stand-in for Minecraft's model part (intermediary class_630): rotation and scale; 3D is not drawn, so render emits no vertex. */
package net.minecraft;

public class class_630 {
    public float field_3654, field_3675, field_3674;
    public float field_37938 = 1f, field_37939 = 1f, field_37940 = 1f;

    public void method_22698(class_4587 matrices, class_4588 vertices, int light, int overlay) {}
}
