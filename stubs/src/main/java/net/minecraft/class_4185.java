/* Stand-in for Minecraft's button (intermediary class_4185): a widget that runs its press action. */
package net.minecraft;

public abstract class class_4185 extends class_339 {
    private final class_4241 onPress;

    protected class_4185(class_4241 onPress) { this.onPress = onPress; }

    public void method_25306() { onPress.onPress(this); }

    @FunctionalInterface
    public interface class_4241 { void onPress(class_4185 button); }
}
