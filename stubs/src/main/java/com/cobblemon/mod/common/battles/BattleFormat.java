/* Stand-in for Cobblemon's battle format: its battle type; the host plays singles. */
package com.cobblemon.mod.common.battles;

public class BattleFormat {
    public static final BattleFormat SINGLES = new BattleFormat(new BattleType() {
        @Override public int getPokemonPerSide() { return 1; }
        @Override public int getSlotsPerActor() { return 1; }
        @Override public int getActorsPerSide() { return 1; }
    });
    private final BattleType battleType;

    public BattleFormat(BattleType battleType) { this.battleType = battleType; }

    public BattleType getBattleType() { return battleType; }
}
