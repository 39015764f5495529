/* Stand-in for Minecraft's native image (intermediary class_1011): ABGR pixels in memory. */
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final int width, height;
    private final int[] abgr;

    /**
     * The clear flag is ignored, because the Java array always starts zeroed.
     */
    public class_1011(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.abgr = new int[width * height];
    }

    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Bad PNG");
        class_1011 n = new class_1011(img.getWidth(), img.getHeight(), false);
        for (int y = 0; y < n.height; y++)
            for (int x = 0; x < n.width; x++) {
                int argb = img.getRGB(x, y);
                n.abgr[y * n.width + x] = (argb & 0xFF00FF00) | ((argb & 0xFF) << 16) | ((argb >> 16) & 0xFF);
            }
        return n;
    }

    public int method_4307() { return width; }
    public int method_4323() { return height; }
    public int method_4315(int x, int y) { return abgr[y * width + x]; }
    public void method_4305(int x, int y, int value) { abgr[y * width + x] = value; }

    /** The picture as an ARGB image, for the stand-in's drawing. */
    public BufferedImage toImage() {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                int v = abgr[y * width + x];
                img.setRGB(x, y, (v & 0xFF00FF00) | ((v & 0xFF) << 16) | ((v >> 16) & 0xFF));
            }
        return img;
    }

    /**
     * This does nothing, while Minecraft's close frees the image's native pixel memory.
     */
    @Override public void close() {}
}
