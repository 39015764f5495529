/* Stand-in for Minecraft's model manager (intermediary class_1092). It runs the model loading plugins and keeps the extra model ids they add; the stand-in bakes no geometry, so each such model is empty. */
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.fabricmc.fabric.api.client.model.loading.v1.FabricBakedModelManager;
import net.fabricmc.fabric.api.client.model.loading.v1.PreparableModelLoadingPlugin;

public class class_1092 implements FabricBakedModelManager {
    public final Set<class_2960> extra = new LinkedHashSet<>();
    private boolean loaded;

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void load() {
        if (loaded) return;
        loaded = true;
        for (Object[] p : PreparableModelLoadingPlugin.PLUGINS) {
            Object data = ((PreparableModelLoadingPlugin.DataLoader) p[0]).load(class_310.method_1551().method_1478(), Runnable::run).join();
            ((PreparableModelLoadingPlugin) p[1]).onInitializeModelLoader(data, extra::addAll);
        }
    }

    @Override public class_1087 getModel(class_2960 id) {
        load();
        return extra.contains(id) ? new class_1087() {
            @Override public List<class_777> method_4707(class_2680 state, class_2350 side, class_5819 random) { return List.of(); }
            @Override public class_1058 method_4711() { return null; }
        } : null;
    }
}
