/* Stand-in for Minecraft's registry-aware packet buffer (intermediary class_9129); the stand-in needs no registries in it. */
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_9129 extends class_2540 {
    public class_9129(ByteBuf source) { super(source); }
}
