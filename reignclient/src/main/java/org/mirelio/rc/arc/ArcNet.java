/*
 * A network payload holding one JSON string under a fixed type id, whose codec writes and reads
 * that string with the same length cap.
 */
package org.mirelio.rc.arc;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ArcNet(String json) implements class_8710 {
    /**
     * 1 << 20 is 1048576, the limit passed to both the write and the read of the string.
     */
    public static final int MAX = 1 << 20;
    public static final class_8710.class_9154<ArcNet> TYPE = new class_8710.class_9154(class_2960.method_60655("reignarc", "msg"));
    public static final class_9139<class_9129, ArcNet> CODEC = class_9139.method_56437((buffer, packet) -> buffer.method_10788(packet.json, MAX), buffer -> new ArcNet(buffer.method_10800(MAX)));

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
