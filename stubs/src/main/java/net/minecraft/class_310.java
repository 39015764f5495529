/* Stand-in for Minecraft's game client (intermediary class_310): the open screen, the window, the font, the mouse, the options,
 * the player, the run folder, the connection and the task queue of the client thread. */
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

public class class_310 implements Executor {
    private static class_310 instance;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public class_634 connection;
    public class_746 field_1724;
    public final class_309 field_1774 = new class_309();
    public final class_315 field_1690 = new class_315();
    public final java.io.File field_1697 = net.fabricmc.loader.api.FabricLoader.getInstance().getGameDir().toFile();
    public class_638 field_1687;
    private final class_1060 textures = new class_1060();
    private final class_3300 resources = new class_3300();
    private final class_776 blocks = new class_776();
    private final class_374 toasts = new class_374();
    private final class_4599 buffers = new class_4599();
    private final class_918 items = new class_918();
    private final class_1092 modelManager = new class_1092();
    private final class_1144 sounds = new class_1144();
    private final class_1071 skins = new class_1071();
    private final com.mojang.authlib.minecraft.MinecraftSessionService sessions = new com.mojang.authlib.minecraft.MinecraftSessionService();
    public final class_312 field_1729 = new class_312();
    private final class_5599 models = new class_5599();
    private final class_1041 window = new class_1041();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public class_310() { instance = this; }

    public static class_310 method_1551() { return instance; }
    public class_1041 method_22683() { return window; }
    public class_634 method_1562() { return connection; }
    public class_5599 method_31974() { return models; }

    public class_1060 method_1531() { return textures; }
    public class_4599 method_22940() { return buffers; }
    public class_918 method_1480() { return items; }
    public class_1092 method_1554() { return modelManager; }
    public class_3300 method_1478() { return resources; }
    public class_776 method_1541() { return blocks; }
    public class_374 method_1566() { return toasts; }
    public class_1144 method_1483() { return sounds; }
    public class_1071 method_1582() { return skins; }
    public com.mojang.authlib.minecraft.MinecraftSessionService method_1495() { return sessions; }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) {
            field_1755.method_25432();
            net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.remove(field_1755).invoker().onRemove(field_1755);
        }
        // A null screen stays null here, whereas Minecraft's client opens the title screen when no
        // world is loaded.
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
        host.Out.line("screen " + (screen == null ? "none" : screen.getClass().getName()));
    }

    /**
     * Every task waits for runTasks here, even one sent from the client thread, where Minecraft's
     * client runs it at once.
     */
    @Override public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks, as the client thread does between frames. */
    public void runTasks() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
    }
}
