/* Stand-in for Minecraft's ordered text (intermediary class_5481): one laid-out line, kept as the text it shows. */
package net.minecraft;

public interface class_5481 {
    class_2561 text();
}
