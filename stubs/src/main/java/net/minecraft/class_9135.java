/* Stand-in for Minecraft's byte-buffer codecs (intermediary class_9135). */
package net.minecraft;

import io.netty.buffer.ByteBuf;

public interface class_9135 {
    static class_9139<ByteBuf, String> method_56364(int max) {
        return class_9139.method_56437((buf, s) -> class_2540.writeUtf(buf, s, max), buf -> class_2540.readUtf(buf, max));
    }
}
