/* Stand-in for blaze3d's GL constants: the ones the mod names. */
package com.mojang.blaze3d.platform;

public final class GlConst {
    public static final int GL_DEPTH_BUFFER_BIT = 256;

    private GlConst() {}
}
