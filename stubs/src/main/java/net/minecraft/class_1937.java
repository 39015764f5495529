/* Stand-in for Minecraft's level (intermediary class_1937): its dimension, clock and weather. */
package net.minecraft;

public class class_1937 {
    public class_5321<class_1937> dimension = new class_5321<>(class_2960.method_60654("dimension"), class_2960.method_60654("overworld"));
    public long dayTime = 6000;
    public boolean raining, thundering;

    public class_5321<class_1937> method_27983() { return dimension; }
    public long method_8532() { return dayTime; }
    public boolean method_8419() { return raining; }
    public boolean method_8546() { return thundering; }
}
