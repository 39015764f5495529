/* Stand-in for Minecraft's play connection (intermediary class_634): chat commands go to the host's output. */
package net.minecraft;

public class class_634 {
    public void method_45730(String command) { host.Out.line("command " + command); }
    public void method_45729(String message) { host.Out.line("chat " + message); }
}
