package org.mirelio.rc.net;

import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

/** Codec test kit: round trips through the stand-in buffer, and lists as a peer past our caps would send them. */
final class Kit {
    static <T> class_9129 enc(class_9139<class_9129, T> codec, T value) {
        class_9129 b = new class_9129(Unpooled.buffer());
        codec.encode(b, value);
        return b;
    }

    /** Encodes and decodes; every byte must be read, and the decoded value must encode to the same bytes. */
    static <T> T rt(class_9139<class_9129, T> codec, T value) {
        class_9129 b = enc(codec, value);
        byte[] sent = ByteBufUtil.getBytes(b);
        T back = codec.decode(b);
        assertEquals(0, b.readableBytes(), "bytes left unread");
        assertArrayEquals(sent, ByteBufUtil.getBytes(enc(codec, back)), "decoded value encodes otherwise");
        return back;
    }

    /** The decoder refuses the value's encoding with its own count or size check. */
    static <T> void refused(class_9139<class_9129, T> codec, T value) {
        class_9129 b = enc(codec, value);
        assertTrue(assertThrows(IllegalArgumentException.class, () -> codec.decode(b)).getMessage().startsWith("Invalid"));
    }

    /** A string filled to a field's cap: round trips at the caps show that writer and reader caps agree. */
    static String s(char c, int cap) { return String.valueOf(c).repeat(cap); }

    static <T> List<T> n(int n, T item) { return Collections.nCopies(n, item); }

    /** n items whose every sublist is all n, so the writer's cut leaves them whole (a peer with other caps). */
    static <T> List<T> over(T item, int n) {
        return new AbstractList<>() {
            @Override public T get(int i) { return item; }
            @Override public int size() { return n; }
            @Override public List<T> subList(int from, int to) { return n(n, item); }
        };
    }

    static class_1799 item(String id, int model) {
        class_1799 s = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(id)), 2);
        s.method_57379(class_9334.field_49637, new class_9280(model));
        return s;
    }

    private Kit() {}
}
