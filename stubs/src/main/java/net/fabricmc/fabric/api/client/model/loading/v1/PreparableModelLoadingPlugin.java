/* Stand-in for Fabric API's preparable model loading plugin: the stand-in's model manager runs the registered ones when it loads. */
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.class_3300;

@FunctionalInterface
public interface PreparableModelLoadingPlugin<T> {
    List<Object[]> PLUGINS = new ArrayList<>();

    void onInitializeModelLoader(T data, ModelLoadingPlugin.Context pluginContext);

    static <T> void register(DataLoader<T> loader, PreparableModelLoadingPlugin<T> plugin) { PLUGINS.add(new Object[] {loader, plugin}); }

    @FunctionalInterface
    interface DataLoader<T> {
        CompletableFuture<T> load(class_3300 resourceManager, Executor executor);
    }
}
