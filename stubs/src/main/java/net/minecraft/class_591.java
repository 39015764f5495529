/* Stand-in for Minecraft's player model (intermediary class_591): its parts and flags; 3D is not drawn, so render draws nothing. */
package net.minecraft;

public class class_591<T extends class_1309> {
    public boolean field_3448 = true, field_3449 = true;
    public final class_630 field_3398, field_3394, field_3401, field_27433, field_3486, field_3484, field_3391, field_3483,
            field_3392, field_3479, field_3397, field_3482;

    public class_591(class_630 root, boolean slim) {
        field_3398 = new class_630(); field_3394 = new class_630(); field_3401 = new class_630(); field_27433 = new class_630();
        field_3486 = new class_630(); field_3484 = new class_630(); field_3391 = new class_630(); field_3483 = new class_630();
        field_3392 = new class_630(); field_3479 = new class_630(); field_3397 = new class_630(); field_3482 = new class_630();
    }

    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {}
}
