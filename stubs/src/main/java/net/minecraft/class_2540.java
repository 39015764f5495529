/* Stand-in for Minecraft's packet buffer (intermediary class_2540) over a Netty ByteBuf: varints, capped strings and arrays, UUIDs. */
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class class_2540 extends DuplicatedByteBuf {
    /**
     * Reads and writes move this buffer's own indices, since Netty's duplicate keeps them apart.
     * Minecraft's buffer delegates to the wrapped one and moves its indices.
     */
    public class_2540(ByteBuf source) { super(source); }

    public static void writeVarInt(ByteBuf buf, int v) {
        while ((v & ~0x7F) != 0) { buf.writeByte((v & 0x7F) | 0x80); v >>>= 7; }
        buf.writeByte(v);
    }

    public static int readVarInt(ByteBuf buf) {
        int v = 0;
        for (int i = 0; ; i++) {
            if (i >= 5) throw new IllegalArgumentException("VarInt too big");
            byte b = buf.readByte();
            v |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return v;
        }
    }

    public static void writeUtf(ByteBuf buf, String s, int max) {
        if (s.length() > max) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + max + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > max * 3) throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + max * 3 + ")");
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    public static String readUtf(ByteBuf buf, int max) {
        int n = readVarInt(buf);
        // These checks throw IllegalArgumentException where Minecraft throws Netty's
        // DecoderException, so code that catches that type misses them here.
        if (n > max * 3) throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed (" + n + " > " + max * 3 + ")");
        if (n < 0) throw new IllegalArgumentException("The received encoded string buffer length is less than zero! Weird string!");
        byte[] bytes = new byte[n];
        buf.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > max) throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + s.length() + " > " + max + ")");
        return s;
    }

    public class_2540 method_10788(String s, int max) { writeUtf(this, s, max); return this; }
    public String method_10800(int max) { return readUtf(this, max); }
    public class_2540 method_10804(int v) { writeVarInt(this, v); return this; }
    public int method_10816() { return readVarInt(this); }

    public class_2540 method_10791(long v) {
        while ((v & ~0x7FL) != 0) { writeByte((int) (v & 0x7F) | 0x80); v >>>= 7; }
        writeByte((int) v);
        return this;
    }

    public long method_10792() {
        long v = 0;
        for (int i = 0; ; i++) {
            if (i >= 10) throw new IllegalArgumentException("VarLong too big");
            byte b = readByte();
            v |= (long) (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return v;
        }
    }

    public class_2540 method_52964(boolean v) { writeBoolean(v); return this; }
    public class_2540 method_53002(int v) { writeInt(v); return this; }
    public class_2540 method_52974(long v) { writeLong(v); return this; }
    public class_2540 method_52941(float v) { writeFloat(v); return this; }
    public class_2540 method_52997(int v) { writeByte(v); return this; }

    public class_2540 method_10813(byte[] bytes) { writeVarInt(this, bytes.length); writeBytes(bytes); return this; }

    public byte[] method_10803(int max) {
        int n = readVarInt(this);
        if (n > max) throw new IllegalArgumentException("ByteArray with size " + n + " is bigger than allowed " + max);
        byte[] bytes = new byte[n];
        readBytes(bytes);
        return bytes;
    }

    public class_2540 method_10797(UUID id) { writeLong(id.getMostSignificantBits()); writeLong(id.getLeastSignificantBits()); return this; }
    public UUID method_10790() { return new UUID(readLong(), readLong()); }
}
