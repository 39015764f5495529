/* Stand-in for Minecraft's item renderer (intermediary class_918): item geometry goes to the consumers as one quad, not drawn. */
package net.minecraft;

public class class_918 {
    /**
     * Writes one flat quad textured by the item id's path, where Minecraft renders the item's
     * baked model.
     */
    public void method_23178(class_1799 stack, class_811 context, int light, int overlay, class_4587 pose, class_4597 consumers, class_1937 level, int seed) {
        if (stack == null || stack.method_7960()) return;
        class_4588 v = consumers.getBuffer(class_1921.method_23576(class_2960.method_60655(stack.method_7909().id.method_12836(), "textures/item/" + stack.method_7909().id.method_12832() + ".png")));
        class_4587.class_4665 e = pose.method_23760();
        for (int i = 0; i < 4; i++) v.method_56824(e, i % 2, i / 2, 0).method_39415(-1).method_22913(0, 0).method_22922(overlay).method_60803(light).method_60831(e, 0, 0, 1);
    }

    public void method_23179(class_1799 stack, class_811 context, boolean leftHand, class_4587 pose, class_4597 consumers, int light, int overlay, class_1087 model) {
        class_4588 v = consumers.getBuffer(class_1921.method_23576(class_1059.field_5275));
        for (class_777 q : model.method_4707(null, null, class_5819.method_43047())) v.method_22919(pose.method_23760(), q, 1, 1, 1, 1, light, overlay);
    }
}
