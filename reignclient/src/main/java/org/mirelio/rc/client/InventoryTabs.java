package org.mirelio.rc.client;

import java.lang.reflect.Field;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.mirelio.rc.net.RadarProtocol;

/**
 * Vertical stack of feature tabs just right of the inventory panel. Drawn as
 * overlays via AFTER_RENDER and clicks intercepted via ALLOW_MOUSE_CLICK. The
 * handled-screen fields and their reflection handles are resolved once at init.
 */
public final class InventoryTabs {

    private static final int SIZE = 26;
    /**
     * One more than SIZE, so a 1-pixel gap separates the tabs.
     */
    private static final int STEP = 27;

    private static final class_2960 TAB = id("tab");
    private static final class_2960 TAB_HOVER = id("tab_hover");

    /** A tab: tooltip name, icon texture, and the command it runs. */
    private record Tab(String name, class_2960 icon, String command) {}

    private static final Tab[] TABS = {
            new Tab("Arcphone", id("arcphone"), "arcphone"),
            new Tab("Trainer Card", id("trainer_card"), "trainercard"),
            new Tab("Bank", id("bank"), "bank"),
            new Tab("Poké Radar", id("poke_radar"), "pokeradar"),
            new Tab("World Map", id("world_map"), "minimap open"),
            new Tab("Wardrobe", id("wardrobe"), "cosmetics")
    };

    private static class_2960 id(String path) {
        return class_2960.method_60655("reignclient",
                "textures/gui/inventory_tabs/" + path + ".png");
    }

    // Resolved once: the handled-screen class, the survival and creative
    // inventory screens, and the panel x/y/width fields by intermediary name.
    private static Class<?> handledClass;
    private static Class<?> survivalClass;
    private static Class<?> creativeClass;
    private static Field fieldX;
    private static Field fieldY;
    private static Field fieldWidth;

    public static void init() {
        try {
            // If any class or field cannot be resolved, init returns before registering listeners,
            // so tabs never appear and nothing is left half set up.
            handledClass = Class.forName("net.minecraft.class_465");
            survivalClass = Class.forName("net.minecraft.class_490");
            creativeClass = Class.forName("net.minecraft.class_481");
            fieldX = handledClass.getDeclaredField("field_2776");
            fieldY = handledClass.getDeclaredField("field_2800");
            fieldWidth = handledClass.getDeclaredField("field_2792");
            fieldX.setAccessible(true);
            fieldY.setAccessible(true);
            fieldWidth.setAccessible(true);
        } catch (Throwable t) {
            return;
        }

        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            // Only the two inventory screen classes get the listeners. They are registered on that
            // screen instance on every init.
            if (!(survivalClass.isInstance(screen)
                    || creativeClass.isInstance(screen))) return;
            ScreenEvents.afterRender(screen).register(InventoryTabs::render);
            ScreenMouseEvents.allowMouseClick(screen).register(
                    (targeted, mouseX, mouseY, button) -> {
                        // Only button 0 can hit a tab; every other button passes through
                        // untouched.
                        int i = button == 0 ? hovered(targeted, mouseX, mouseY) : -1;
                        if (i < 0) return true; // not a tab; pass through
                        run(TABS[i].command());
                        return false; // cancel the click
                    });
        });
    }

    /** Top-left of the tab column just right of the panel, or null when hidden. */
    private static int[] origin(class_437 screen) {
        class_310 client = class_310.method_1551();
        // Shown only while connected and once the radar channel can be sent
        // to; the JVM property reign.tabs.always forces them on.
        if (client.method_1562() == null) return null;
        // Boolean.getBoolean is true only when the system property is set to "true".
        if (!Boolean.getBoolean("reign.tabs.always")
                && !ClientPlayNetworking.canSend(RadarProtocol.Request.TYPE)) return null;
        try {
            // The panel position is read by reflection on every call; any failure hides the tabs
            // instead of throwing during render or click handling.
            return new int[]{
                    fieldX.getInt(screen) + fieldWidth.getInt(screen) + 1,
                    fieldY.getInt(screen) + 3
            };
        } catch (Throwable t) {
            return null;
        }
    }

    private static int hovered(class_437 screen, double mouseX, double mouseY) {
        int[] o = origin(screen);
        if (o == null) return -1;
        for (int i = 0; i < TABS.length; i++) {
            int y = o[1] + i * STEP;
            // The ranges are half-open, so the 1-pixel gap hits no tab. Example: with origin y 50,
            // tab 1 covers y 77 to 102.
            if (mouseX >= o[0] && mouseX < o[0] + SIZE
                    && mouseY >= y && mouseY < y + SIZE) return i;
        }
        return -1;
    }

    private static void render(class_437 screen, class_332 context,
                               int mouseX, int mouseY, float tickDelta) {
        int[] o = origin(screen);
        if (o == null) return;
        int hovered = hovered(screen, mouseX, mouseY);
        for (int i = 0; i < TABS.length; i++) {
            int y = o[1] + i * STEP;
            context.method_25290(i == hovered ? TAB_HOVER : TAB,
                    o[0], y, 0, 0, SIZE, SIZE, SIZE, SIZE);
            // The 16x16 icon is inset by 5 to centre it in the 26x26 tab ((26 - 16) / 2).
            context.method_25290(TABS[i].icon(), o[0] + 5, y + 5, 0, 0, 16, 16, 16, 16);
        }
        // Drawn after the whole column so the tooltip sits above every tab.
        if (hovered >= 0) {
            ReignTooltip.draw(context, class_310.method_1551().field_1772,
                    class_2561.method_43470(TABS[hovered].name()), mouseX, mouseY);
        }
    }

    /** Send a command to the server as if typed by the player. */
    private static void run(String command) {
        class_310 client = class_310.method_1551();
        // With no player or no connection the command is dropped silently. Commands are stored
        // without a leading slash and may carry arguments, as in "minimap open".
        if (client.field_1724 == null || client.method_1562() == null) return;
        client.method_1562().method_45730(command);
    }

    private InventoryTabs() {}
}
