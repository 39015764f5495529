/* Stand-in for Minecraft's client level (intermediary class_638): its players and one biome everywhere. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    public final List<class_742> players = new ArrayList<>();
    public class_5321<class_1959> biome = new class_5321<>(class_2960.method_60654("worldgen/biome"), class_2960.method_60654("plains"));

    /** Every entity of the level: the players and what the host put there. */
    public final List<class_1297> entities = new ArrayList<>();

    public List<class_742> method_18456() { return players; }
    public Iterable<class_1297> method_18112() {
        List<class_1297> all = new ArrayList<>(players);
        all.addAll(entities);
        return all;
    }
    public class_6880<class_1959> method_23753(class_2338 pos) { return new class_6880.class_6883<>(biome, new class_1959()); }
}
