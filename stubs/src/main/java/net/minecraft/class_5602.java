/* Stand-in for Minecraft's entity model layers (intermediary class_5602): the ones the mod names. */
package net.minecraft;

public final class class_5602 {
    public static final class_5601 field_27581 = new class_5601(class_2960.method_60654("player_slim"), "main");

    private class_5602() {}
}
