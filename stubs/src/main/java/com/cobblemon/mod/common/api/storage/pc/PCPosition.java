/* Stand-in for Cobblemon's PC position. */
package com.cobblemon.mod.common.api.storage.pc;

public record PCPosition(int box, int slot) {
    public int getBox() { return box; }
    public int getSlot() { return slot; }
}
