/*
 * Stand-in for Minecraft's screen (intermediary class_437): size, font, init, render, input and close as the host
 * drives them; its children get clicks and its drawables are drawn. Fabric API's events of a screen are kept on
 * it and made anew at each init, after which AFTER_INIT fires.
 */
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.event.Event;

public class class_437 {
    protected final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected class_310 field_22787;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private final Map<Class<?>, Event<?>> events = new HashMap<>();

    protected class_437(class_2561 title) { this.field_22785 = title; }

    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        drawables.clear();
        events.clear();
        method_25426();
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }

    /** Adds a widget that is drawn and clicked. */
    protected <T extends class_364 & class_4068> T method_37063(T widget) {
        children.add(widget);
        drawables.add(widget);
        return widget;
    }

    protected void method_37066(Object widget) {
        children.remove(widget);
        drawables.remove(widget);
    }

    /** The widgets among the children, as Fabric's Screens.getButtons sees them; adding to it adds a widget. */
    public List<class_339> host$buttons() {
        return new AbstractList<>() {
            private List<class_339> all() { return children.stream().filter(class_339.class::isInstance).map(class_339.class::cast).toList(); }
            @Override public class_339 get(int i) { return all().get(i); }
            @Override public int size() { return all().size(); }
            @Override public void add(int i, class_339 w) { class_437.this.method_37063(w); }
        };
    }

    /** A Fabric API event of this screen, made on first use. */
    @SuppressWarnings("unchecked")
    public <T> Event<T> host$event(Class<T> kind, Function<List<T>, T> invoker) {
        return (Event<T>) events.computeIfAbsent(kind, k -> new Event<>(invoker));
    }

    protected void method_25426() {}
    public void method_25393() {}
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_4068 d : List.copyOf(drawables)) d.method_25394(context, mouseX, mouseY, delta);
    }
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 c : List.copyOf(children)) if (c.method_25402(mouseX, mouseY, button)) return true;
        return false;
    }
    public boolean method_25406(double mouseX, double mouseY, int button) { return false; }
    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) { return false; }
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }
    public boolean method_25400(char chr, int modifiers) { return false; }

    public boolean method_25404(int key, int scanCode, int modifiers) {
        if (key == 256 && method_25422()) { method_25419(); return true; }
        return false;
    }

    public boolean method_25422() { return true; }
    public void method_25419() { field_22787.method_1507(null); }
    public void method_25432() {}
    public boolean method_25421() { return true; }

    public static boolean method_25442() { return host.Input.shift; }
    public static boolean method_25441() { return host.Input.control; }
}
