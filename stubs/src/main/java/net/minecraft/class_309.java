/* Stand-in for Minecraft's keyboard handler (intermediary class_309): the clipboard. */
package net.minecraft;

public class class_309 {
    public String clipboard = "";

    public String method_1460() { return clipboard; }
}
