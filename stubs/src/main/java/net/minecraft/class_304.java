/* Stand-in for Minecraft's key mapping (intermediary class_304): a queue of presses that the host's "key" event fills. */
package net.minecraft;

public class class_304 {
    public final String name;
    public final int keyCode;
    public final String category;
    private int clicks;

    public class_304(String name, class_3675.class_307 type, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
        this.category = category;
    }

    public void press() { clicks++; }

    public boolean method_1436() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

}
