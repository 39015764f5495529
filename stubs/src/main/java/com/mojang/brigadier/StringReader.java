/* Stand-in for Brigadier's string reader. */
package com.mojang.brigadier;

/**
 * Lacks Brigadier's read and skip methods.
 */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
}
