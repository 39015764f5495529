/* Stand-in for Minecraft's play connection (intermediary class_634): chat commands go to the host's output. */
package net.minecraft;

public class class_634 {
    /** The tab list: the players the server says are online. */
    public final java.util.Map<java.util.UUID, class_640> players = new java.util.LinkedHashMap<>();

    private final com.mojang.brigadier.CommandDispatcher<Object> commands = new com.mojang.brigadier.CommandDispatcher<>();

    public Object method_29091() { return null; }
    public com.mojang.brigadier.CommandDispatcher<Object> method_2886() { return commands; }
    public java.util.Collection<class_640> method_2880() { return players.values(); }
    public class_640 method_2871(java.util.UUID id) { return players.get(id); }

    public class_640 method_2874(String name) {
        for (class_640 p : players.values()) if (p.method_2966().getName().equals(name)) return p;
        return null;
    }

    public void method_45730(String command) { host.Out.line("command " + command); }
}
