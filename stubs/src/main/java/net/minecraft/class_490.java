/* Stand-in for Minecraft's inventory screen (intermediary class_490). Entities are not drawn: the stand-in notes the entity and its pose among the frame's texts. */
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_490 extends class_465 {
    public class_490(class_1657 player) { super(class_2561.method_43471("container.crafting")); }

    public static void method_48472(class_332 context, float x, float y, float scale, Vector3f translation, Quaternionf pose,
            Quaternionf cameraOrientation, class_1309 entity) {
        String name = entity instanceof class_1657 p ? p.method_7334().getName() : entity.getClass().getSimpleName();
        context.texts.add("[entity " + name + " body " + Math.round(entity.field_6283) + " at " + Math.round(x) + "," + Math.round(y) + "]");
    }
}
