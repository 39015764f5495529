/* Stand-in for Fabric Loader: the run folder's config dir; Cobblemon and the mod itself count as loaded. */
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    public static Path gameDir = Path.of(System.getProperty("host.run", "run"));
    public static final Set<String> MODS = Set.of("minecraft", "fabricloader", "fabric-api", "cobblemon", "modmenu", "reignclient");

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getGameDir() { return gameDir; }
    public Path getConfigDir() { return gameDir.resolve("config"); }
    public boolean isModLoaded(String id) { return MODS.contains(id); }
}
