/*
 * Stand-in for Minecraft's GUI drawing context (intermediary class_332). It paints into a BufferedImage at
 * framebuffer resolution: fills, gradients, outlines, text in a fixed-width font at the font's metrics,
 * textures from the classpath (assets/<ns>/<path>) or nothing when absent, items as a labelled square,
 * the pose stack as the transform and scissor as the clip. Each text drawn is kept in texts. The frame being
 * drawn is current, for drawing that reaches it through the render system rather than the context.
 */
package net.minecraft;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.joml.Matrix4f;

public class class_332 {
    private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 8);
    private static final Font BOLD = FONT.deriveFont(Font.BOLD);

    public final BufferedImage image;
    public final List<String> texts = new ArrayList<>();
    public static class_332 current;
    private final class_310 client;
    private final Graphics2D g;
    private final class_4587 pose = new class_4587();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    public class_332(class_310 client, BufferedImage image) {
        this.client = client;
        this.image = image;
        this.g = image.createGraphics();
        pose.context = this;
        current = this;
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
    }

    private int scale() { return client.method_22683().scale; }

    private Graphics2D apply() {
        Matrix4f m = pose.method_23760().method_23761();
        int s = scale();
        g.setTransform(new AffineTransform(m.m00() * s, m.m01() * s, m.m10() * s, m.m11() * s, m.m30() * s, m.m31() * s));
        Rectangle clip = scissors.peek();
        if (clip == null) g.setClip(null);
        else {
            AffineTransform t = g.getTransform();
            g.setTransform(new AffineTransform());
            g.setClip(clip.x * s, clip.y * s, clip.width * s, clip.height * s);
            g.setTransform(t);
        }
        return g;
    }

    private static Color color(int argb) { return new Color(argb, true); }

    public class_4587 method_51448() { return pose; }
    private final class_4597.class_4598 buffers = new class_4597.class_4598();
    public class_4597.class_4598 method_51450() { return buffers; }
    public void method_51422(float r, float g, float b, float a) { com.mojang.blaze3d.systems.RenderSystem.setShaderColor(r, g, b, a); }
    /** The context a pose stack belongs to (Cobblemon's helpers draw through the stack alone). */
    public static class_332 of(class_4587 pose) { return pose.context; }
    public int method_51421() { return client.method_22683().method_4486(); }
    public int method_51443() { return client.method_22683().method_4502(); }
    /**
     * This is empty because every call here paints at once; Minecraft's context flushes its
     * buffered vertices here.
     */
    public void method_51452() {}

    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        if ((argb >>> 24) == 0) return;
        apply().setColor(color(argb));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void method_25296(int x1, int y1, int x2, int y2, int top, int bottom) {
        apply().setPaint(new java.awt.GradientPaint(0, y1, color(top), 0, y2, color(bottom)));
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void method_49601(int x, int y, int w, int h, int argb) {
        method_25294(x, y, x + w, y + 1, argb);
        method_25294(x, y + h - 1, x + w, y + h, argb);
        method_25294(x, y + 1, x + 1, y + h - 1, argb);
        method_25294(x + w - 1, y + 1, x + w, y + h - 1, argb);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
        Rectangle outer = scissors.peek();
        scissors.push(outer == null ? r : outer.intersection(r));
    }

    public void method_44380() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    /** Draws text runs at (x, y) in the current transform; returns the end x. */
    private int draw(List<host.Runs.Run> runs, int x, int y, boolean shadow) {
        StringBuilder all = new StringBuilder();
        int cx = x;
        for (host.Runs.Run r : runs) {
            all.append(r.text());
            int argb = r.color();
            if ((argb & 0xFC000000) == 0) argb |= 0xFF000000;
            int step = r.bold() ? 7 : 6;
            apply().setFont(r.bold() ? BOLD : FONT);
            for (int i = 0; i < r.text().length(); ) {
                int cp = r.text().codePointAt(i);
                String ch = new String(Character.toChars(cp));
                if (shadow) {
                    g.setColor(color((argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2)));
                    g.drawString(ch, cx + 1, y + 8);
                }
                g.setColor(color(argb));
                g.drawString(ch, cx, y + 7);
                // Strikethrough is the only decoration this loop draws; Minecraft's font also
                // draws underlines and italic slant.
                if (r.strike()) g.fillRect(cx, y + 3, step, 1);
                cx += step;
                i += Character.charCount(cp);
            }
        }
        if (all.length() > 0) texts.add(all.toString());
        return cx;
    }

    public int method_51433(class_327 font, String s, int x, int y, int argb, boolean shadow) {
        // A null string returns x here, whereas Minecraft's context returns 0.
        return s == null ? x : draw(List.of(new host.Runs.Run(s, argb, false, false)), x, y, shadow);
    }

    public int method_51439(class_327 font, class_2561 text, int x, int y, int argb, boolean shadow) {
        return draw(host.Runs.of(text, argb), x, y, shadow);
    }

    public int method_51430(class_327 font, class_5481 line, int x, int y, int argb, boolean shadow) { return method_51439(font, line.text(), x, y, argb, shadow); }

    public void method_27534(class_327 font, class_2561 text, int cx, int y, int argb) { method_51439(font, text, cx - font.method_27525(text) / 2, y, argb, true); }

    /** Items are drawn as a grey square with the first letter of their path; their names go to texts. */
    public void method_51427(class_1799 stack, int x, int y) {
        if (stack == null || stack.method_7960()) return;
        method_25294(x + 1, y + 1, x + 15, y + 15, 0xFF8B8B8B);
        String path = stack.method_7909().id.method_12832();
        draw(List.of(new host.Runs.Run(path.substring(0, 1).toUpperCase(), 0xFFFFFFFF, false, false)), x + 5, y + 4, false);
        texts.set(texts.size() - 1, "[item " + stack.method_7909().id + "]");
    }

    private void tooltip(class_327 font, List<class_2561> lines, int x, int y) {
        int w = 0;
        for (class_2561 l : lines) w = Math.max(w, font.method_27525(l));
        // The tooltip is not moved to stay on screen here, whereas Minecraft's tooltip shifts left
        // or up when it would run past the right or bottom edge.
        int tx = x + 12, ty = y - 12, h = lines.size() * 10;
        pose.method_22903();
        pose.method_46416(0, 0, 400);
        method_25294(tx - 3, ty - 3, tx + w + 3, ty + h + 1, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) method_51439(font, lines.get(i), tx, ty + i * 10, 0xFFFFFFFF, true);
        pose.method_22909();
    }

    public void method_51438(class_327 font, class_2561 text, int x, int y) { tooltip(font, List.of(text), x, y); }
    public void method_51434(class_327 font, List<class_2561> lines, int x, int y) { tooltip(font, lines, x, y); }

    /** Blits a region of a texture (from the classpath, or the host's dynamic textures) scaled to w x h, under the shader colour. */
    public void method_25293(class_2960 tex, int x, int y, int w, int h, float u, float v, int regionW, int regionH, int texW, int texH) {
        BufferedImage img = host.Textures.get(tex);
        if (img == null || w <= 0 || h <= 0) return;
        img = host.Textures.tint(img);
        float sx = img.getWidth() / (float) texW, sy = img.getHeight() / (float) texH;
        int u0 = Math.round(u * sx), v0 = Math.round(v * sy);
        int u1 = Math.round((u + regionW) * sx), v1 = Math.round((v + regionH) * sy);
        apply().setComposite(AlphaComposite.SrcOver.derive(host.Textures.alpha()));
        g.drawImage(img, x, y, x + w, y + h, u0, v0, u1, v1, null);
        g.setComposite(AlphaComposite.SrcOver);
    }

    public void method_25290(class_2960 tex, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        method_25293(tex, x, y, w, h, u, v, w, h, texW, texH);
    }

}
