/* Stand-in for Minecraft's button (intermediary class_4185): a widget that runs its press action, drawn as a grey box with its message. */
package net.minecraft;

public class class_4185 extends class_339 {
    private final class_4241 onPress;

    protected class_4185(class_4241 onPress) { this.onPress = onPress; }

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public void method_25306() { onPress.onPress(this); }

    @Override protected void method_25348(double mouseX, double mouseY) { method_25306(); }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + height, 0xFF6F6F6F);
        context.method_49601(x, y, width, height, 0xFF000000);
        // A message wider than the button spills past its edges here, whereas Minecraft's button
        // clips it and scrolls it sideways.
        context.method_27534(class_310.method_1551().field_1772, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) { return new class_7840(message, onPress); }

    @FunctionalInterface
    public interface class_4241 { void onPress(class_4185 button); }

    public static final class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, width = 150, height = 20;
        private class_7919 tooltip;

        class_7840(class_2561 message, class_4241 onPress) { this.message = message; this.onPress = onPress; }

        public class_7840 method_46433(int x, int y) { this.x = x; this.y = y; return this; }
        public class_7840 method_46437(int width, int height) { this.width = width; this.height = height; return this; }
        public class_7840 method_46434(int x, int y, int width, int height) { return method_46433(x, y).method_46437(width, height); }
        public class_7840 method_46436(class_7919 tooltip) { this.tooltip = tooltip; return this; }

        public class_4185 method_46431() {
            class_4185 b = new class_4185(x, y, width, height, message, onPress);
            b.tooltip = tooltip;
            return b;
        }
    }
}
