/* Stand-in for Minecraft's pause menu (intermediary class_433): its buttons, labelled by translation keys. */
package net.minecraft;

public class class_433 extends class_437 {
    private static final String[] KEYS = { "menu.returnToGame", "gui.advancements", "gui.stats", "menu.sendFeedback",
            "menu.reportBugs", "menu.options", "menu.shareToLan", "menu.playerReporting", "menu.disconnect" };

    /**
     * Ignores showMenu; Minecraft shows no buttons when it is false.
     */
    public class_433(boolean showMenu) { super(class_2561.method_43471("menu.game")); }

    @Override protected void method_25426() {
        int left = field_22789 / 2 - 102, top = field_22790 / 4 + 24 - 16;
        method_37063(class_4185.method_46430(class_2561.method_43471(KEYS[0]), b -> field_22787.method_1507(null)).method_46434(left, top, 204, 20).method_46431());
        for (int i = 1; i < KEYS.length - 1; i++) {
            int row = (i + 1) / 2, col = (i + 1) % 2;
            // These buttons do nothing here, unlike in Minecraft.
            method_37063(class_4185.method_46430(class_2561.method_43471(KEYS[i]), b -> {}).method_46434(left + col * 106, top + row * 24, 98, 20).method_46431());
        }
        method_37063(class_4185.method_46430(class_2561.method_43471(KEYS[KEYS.length - 1]), b -> {}).method_46434(left, top + 5 * 24, 204, 20).method_46431());
    }
}
