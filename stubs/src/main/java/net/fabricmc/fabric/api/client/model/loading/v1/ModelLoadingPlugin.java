/* Stand-in for Fabric API's model loading plugin context. */
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.Collection;
import net.minecraft.class_2960;

public interface ModelLoadingPlugin {
    interface Context {
        void addModels(Collection<? extends class_2960> ids);
    }
}
