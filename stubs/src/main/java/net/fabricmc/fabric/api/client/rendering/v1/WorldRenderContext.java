/* Stand-in for Fabric API's world render context. */
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_638;
import org.joml.Matrix4f;

public interface WorldRenderContext {
    class_638 world();
    Matrix4f positionMatrix();
}
