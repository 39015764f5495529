/* Stand-in for Fabric API's feature renderer registration callback: the host fires it for its player renderer. */
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1297;
import net.minecraft.class_3887;
import net.minecraft.class_897;

@FunctionalInterface
public interface LivingEntityFeatureRendererRegistrationCallback {
    Event<LivingEntityFeatureRendererRegistrationCallback> EVENT = new Event<>(l -> (t, r, h, c) -> l.forEach(x -> x.registerRenderers(t, r, h, c)));

    void registerRenderers(Object entityType, class_897<?> entityRenderer, RegistrationHelper registrationHelper, Object context);

    interface RegistrationHelper {
        <T extends class_1297> void register(class_3887<T, ?> renderer);
    }
}
