/* Stand-in for Minecraft's game options (intermediary class_315): the language code and whether the HUD is hidden. */
package net.minecraft;

public class class_315 {
    public String field_1883 = "en_us";
    public boolean field_1842;
}
