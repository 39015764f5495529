/* Stand-in for Minecraft's component serialization (intermediary class_8824): the stand-in's stream codec carries the text's string. */
package net.minecraft;

public final class class_8824 {
    public static final class_9139<class_9129, class_2561> field_48540 = class_9139.method_56437(
            (buf, text) -> buf.method_10788(text.getString(), 262144), buf -> class_2561.method_43470(buf.method_10800(262144)));

    private class_8824() {}
}
