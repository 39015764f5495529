/* Stand-in for Minecraft's sound manager (intermediary class_1144): a played sound is printed. */
package net.minecraft;

public class class_1144 {
    public void method_4873(class_1113 sound) { host.Out.line("sound " + sound.method_4775()); }
}
