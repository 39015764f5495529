/* Stand-in host: textures from the classpath (assets/<ns>/<path>) and those the mod uploads; a missing one draws nothing. */
package host;

import com.mojang.blaze3d.systems.RenderSystem;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import net.minecraft.class_2960;

public final class Textures {
    public static final Map<class_2960, BufferedImage> DYNAMIC = new HashMap<>();
    private static final Map<class_2960, BufferedImage> CACHE = new HashMap<>();

    private Textures() {}

    public static BufferedImage get(class_2960 id) {
        BufferedImage img = DYNAMIC.get(id);
        if (img != null) return img;
        // computeIfAbsent stores no null, so a missing image is looked up again on every call;
        // Minecraft would draw its missing-texture pattern instead.
        return CACHE.computeIfAbsent(id, k -> {
            try (InputStream in = Textures.class.getClassLoader().getResourceAsStream("assets/" + k.method_12836() + "/" + k.method_12832())) {
                return in == null ? null : ImageIO.read(in);
            } catch (Exception e) {
                return null;
            }
        });
    }

    /** The image under the shader colour's red, green and blue: a tinted copy unless they are all 1. */
    public static BufferedImage tint(BufferedImage img) {
        float[] c = RenderSystem.getShaderColor();
        if (c[0] == 1f && c[1] == 1f && c[2] == 1f) return img;
        BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) {
                int p = img.getRGB(x, y);
                out.setRGB(x, y, p & 0xFF000000 | (int) ((p >> 16 & 255) * c[0]) << 16 | (int) ((p >> 8 & 255) * c[1]) << 8 | (int) ((p & 255) * c[2]));
            }
        return out;
    }

    public static float alpha() { return Math.max(0f, Math.min(1f, RenderSystem.getShaderColor()[3])); }
}
