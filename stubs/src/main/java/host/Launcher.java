/*
 * Stand-in host: the launcher, doing Fabric Loader's part. It applies the mod's mixin configs with the
 * served Sponge Mixin, then loads the game (stand-ins, libraries and the mod) through a class loader that
 * runs every class through the mixin transformer, and hands over to host.Game.
 * Usage: java -cp <stubs, libraries> host.Launcher <mod jar or classes dir> [script | -]
 */
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Launcher {
    static GameLoader loader;

    private Launcher() {}

    public static void main(String[] args) throws Throwable {
        if (args.length < 1) throw new IllegalArgumentException("usage: host.Launcher <mod jar> [script]");
        // The mod's async work then runs in the common pool on any machine, where Game waits for it between events.
        System.setProperty("java.util.concurrent.ForkJoinPool.common.parallelism", "4");
        List<URL> urls = new ArrayList<>();
        urls.add(new File(args[0]).toURI().toURL());
        for (String p : System.getProperty("java.class.path").split(File.pathSeparator)) urls.add(new File(p).toURI().toURL());
        loader = new GameLoader(new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader()));

        JsonObject mod;
        try (InputStream in = loader.getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("no fabric.mod.json in " + args[0]);
            mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        MixinBootstrap.init();
        if (mod.has("mixins")) for (JsonElement e : mod.getAsJsonArray("mixins")) {
            String config = e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString();
            Mixins.addConfiguration(config);
            System.out.println("mixins " + config);
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        MixinService.instance.toDefaultPhase();
        loader.transformer = MixinService.instance.transformer();

        Thread.currentThread().setContextClassLoader(loader);
        String[] rest = args.length > 1 ? new String[] {args[1]} : new String[0];
        try {
            Class.forName("host.Game", true, loader).getMethod("main", String[].class).invoke(null, (Object) rest);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** Defines every class itself, after the mixin transformer; Mixin, ASM and the launcher stay with the application loader. */
    static final class GameLoader extends ClassLoader {
        static { registerAsParallelCapable(); }

        final URLClassLoader resources;
        IMixinTransformer transformer;

        GameLoader(URLClassLoader resources) {
            super("game", ClassLoader.getPlatformClassLoader());
            this.resources = resources;
        }

        static boolean shared(String name) {
            return name.startsWith("org.spongepowered.") || name.startsWith("org.objectweb.asm.")
                    || name.equals("host.Launcher") || name.startsWith("host.Launcher$") || name.startsWith("host.MixinService");
        }

        byte[] bytes(String name) throws IOException {
            try (InputStream in = resources.getResourceAsStream(name.replace('.', '/') + ".class")) {
                return in == null ? null : in.readAllBytes();
            }
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            byte[] raw;
            try {
                raw = bytes(name);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
            if (shared(name) && raw != null) return Launcher.class.getClassLoader().loadClass(name);
            byte[] out = transformer == null ? raw : transformer.transformClassBytes(name, name, raw);
            if (out == null) throw new ClassNotFoundException(name);
            return defineClass(name, out, 0, out.length);
        }

        @Override public URL getResource(String name) { return resources.getResource(name); }
        @Override public Enumeration<URL> getResources(String name) throws IOException { return resources.getResources(name); }
        @Override public InputStream getResourceAsStream(String name) { return resources.getResourceAsStream(name); }
    }
}
