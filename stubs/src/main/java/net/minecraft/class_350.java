/*
 * Stand-in for Minecraft's list widget (intermediary class_350): a scrolling column of entries of one height inside the rectangle
 * set by method_55444. Rows sit centred at the row width, from 2 units below the top; the subclass clips them.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_350<E extends class_350.class_351<E>> {
    protected final class_310 field_22740;
    protected final int field_22741;
    private final List<E> children = new ArrayList<>();
    private int x, y, width, height;
    private double scroll;

    public class_350(class_310 client, int width, int height, int y, int itemHeight) {
        this.field_22740 = client;
        this.field_22741 = itemHeight;
        method_55444(width, height, 0, y);
    }

    public void method_55444(int width, int height, int x, int y) {
        this.width = width; this.height = height; this.x = x; this.y = y;
        method_25307(scroll);
    }
    public void method_46421(int x) { this.x = x; }
    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public int method_25368() { return width; }
    public int method_25364() { return height; }
    public int method_25322() { return 220; }
    protected int method_25329() { return x + (width + method_25322()) / 2 + 6; }
    protected final void method_25339() { children.clear(); }
    protected int method_25321(E entry) { children.add(entry); return children.size() - 1; }
    public void method_25307(double amount) { scroll = Math.max(0, Math.min(amount, method_25331())); }
    public int method_25331() { return Math.max(0, children.size() * field_22741 + 4 - height); }
    public boolean method_25405(double mx, double my) { return mx >= x && mx < x + width && my >= y && my < y + height; }
    /**
     * Clicks and drags do nothing here; Minecraft's list passes a click to the entry under the
     * cursor.
     */
    public boolean method_25402(double mx, double my, int button) { return false; }
    public boolean method_25403(double mx, double my, int button, double dx, double dy) { return false; }

    public boolean method_25401(double mx, double my, double horizontal, double vertical) {
        // Each wheel step scrolls two rows here, whereas Minecraft's list scrolls half a row.
        method_25307(scroll - vertical * field_22741 * 2);
        return true;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) { method_48579(context, mouseX, mouseY, delta); }

    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) { method_25311(context, mouseX, mouseY, delta); }

    /** Draws the rows that reach into the rectangle. */
    protected void method_25311(class_332 context, int mouseX, int mouseY, float delta) {
        int left = x + (width - method_25322()) / 2 + 2;
        for (int i = 0; i < children.size(); i++) {
            int top = y + 2 + i * field_22741 - (int) scroll;
            if (top + field_22741 <= y || top >= y + height) continue;
            boolean hovered = method_25405(mouseX, mouseY) && mouseY >= top && mouseY < top + field_22741;
            children.get(i).method_25343(context, i, top, left, method_25322() - 4, field_22741 - 1, mouseX, mouseY, hovered, delta);
        }
    }

    public abstract static class class_351<E extends class_351<E>> {
        public abstract void method_25343(class_332 context, int index, int y, int x, int entryWidth, int entryHeight,
                int mouseX, int mouseY, boolean hovered, float delta);
    }
}
