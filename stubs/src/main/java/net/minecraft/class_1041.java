/* Stand-in for Minecraft's window (intermediary class_1041): a fixed 1280x720 framebuffer at GUI scale 2. */
package net.minecraft;

public class class_1041 {
    public int width = 1280, height = 720, scale = 2;

    public double method_4495() { return scale; }
    public int method_4486() { return width / scale; }
    public int method_4502() { return height / scale; }
    public int method_4480() { return width; }
    public int method_4507() { return height; }
    public long method_4490() { return 1L; }
}
