/*
 * Adds square icon buttons beside anchor buttons on screens of type class_433. Each entry in LINKS
 * is matched to an existing button by its translation key. The new button goes to the right of
 * that button, stepping past any button already in the way, and opens the link's URL when clicked.
 * A render hook registered on the same screen draws the icon over it. A link whose anchor is
 * missing is skipped.
 */
package org.mirelio.rc.client;

import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_7919;

/**
 * Adds small icon buttons on the pause screen, to the right of the Return to
 * Game and Statistics buttons: Discord and the store.
 */
public final class DiscordButton {

    /** One quick-link button: which anchor it sits after and what it opens. */
    private record Link(String anchorKey, String icon, String url,
                        String tooltip) {}

    /**
     * Links are added in array order, so the second link's overlap scan already sees the first
     * link's button.
     */
    private static final Link[] LINKS = {
            new Link("menu.returnToGame", "discord",
                    "https://community.example/invite", "Discord"),
            new Link("gui.stats", "store",
                    "https://shop.example/", "Store")
    };
    private static final int SIZE = 20;
    private static final int GAP = 4;

    public static void init() {
        ScreenEvents.AFTER_INIT.register((game, screen, scaledWidth, scaledHeight) -> {
            // Any other kind of screen is left untouched.
            if (!(screen instanceof class_433)) return;
            List<class_339> buttons = Screens.getButtons(screen);
            for (Link link : LINKS) add(screen, buttons, link);
        });
    }

    private static void add(class_437 screen, List<class_339> buttons,
                            Link link) {
        // A button matches only when its message content is a class_2588 whose key equals
        // anchorKey; the first match wins.
        class_339 anchor = null;
        for (class_339 b : buttons) {
            if (b.method_25369() != null
                    && b.method_25369().method_10851()
                    instanceof class_2588 text
                    && link.anchorKey().equals(text.method_11022())) {
                anchor = b;
                break;
            }
        }
        if (anchor == null) return;

        // Step right past any buttons already occupying the slot.
        int x = anchor.method_46426() + anchor.method_25368() + GAP;
        int y = anchor.method_46427();
        // Example: an anchor at x=100, width 98 gives x=202; a 20-wide button at 202 moves x to
        // 226. After 16 steps the last x is used even if it still overlaps.
        for (int i = 0; i < 16; i++) {
            class_339 overlap = null;
            for (class_339 b : buttons) {
                if (b.method_46426() < x + SIZE
                        && b.method_46426() + b.method_25368() > x
                        && b.method_46427() < y + SIZE
                        && b.method_46427() + b.method_25364() > y) {
                    overlap = b;
                    break;
                }
            }
            if (overlap == null) break;
            x = overlap.method_46426() + overlap.method_25368() + GAP;
        }

        // The label is empty because the icon is painted by the render hook below.
        class_4185 button = class_4185.method_46430(class_2561.method_43470(""),
                        b -> class_156.method_668().method_670(link.url()))
                .method_46434(x, y, SIZE, SIZE)
                .method_46436(class_7919.method_47407(
                        class_2561.method_43470(link.tooltip())))
                .method_46431();
        buttons.add(button);

        class_2960 texture = class_2960.method_60655("reignclient",
                "textures/gui/" + link.icon() + ".png");
        ScreenEvents.afterRender(screen).register((gui, context, mouseX, mouseY,
                                                    tickDelta) -> {
            class_4587 matrices = context.method_51448();
            matrices.method_22903();
            // Offsetting by (20 - 15) / 2 = 2.5 centres the 15-pixel icon in the 20-pixel button.
            matrices.method_46416(button.method_46426() + 2.5f,
                    button.method_46427() + 2.5f, 0);
            context.method_25290(texture, 0, 0, 0, 0, 15, 15, 15, 15);
            matrices.method_22909();
        });
    }

    private DiscordButton() {}
}
