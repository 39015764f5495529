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
    public final class_315 field_1690 = new class_315();
    public final class_312 field_1729 = new class_312();
    public final java.io.File field_1697 = net.fabricmc.loader.api.FabricLoader.getInstance().getGameDir().toFile();
    private final class_5599 models = new class_5599();
    private final class_1041 window = new class_1041();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public class_310() { instance = this; }

    public static class_310 method_1551() { return instance; }
    public class_1041 method_22683() { return window; }
    public class_634 method_1562() { return connection; }
    public class_5599 method_31974() { return models; }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
        host.Out.line("screen " + (screen == null ? "none" : screen.getClass().getName()));
    }

    @Override public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks, as the client thread does between frames. */
    public void runTasks() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
    }
}
