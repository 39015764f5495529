/*
 * Stand-in for Cobblemon's client battle Pokémon: its HP as the client knows it, flat (points, for the player's own) or a
 * fraction of 1 (for the opponent's), and its status.
 */
package com.cobblemon.mod.common.client.battle;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.status.PersistentStatus;
import java.util.UUID;
import net.minecraft.class_5250;

public class ClientBattlePokemon {
    private final UUID uuid = UUID.randomUUID();
    private final Pokemon pokemon;
    private final float maxHp;
    private final boolean hpFlat;
    private float hpValue;
    private PersistentStatus status;

    public ClientBattlePokemon(Pokemon pokemon, float hpValue, float maxHp, boolean hpFlat) {
        this.pokemon = pokemon; this.hpValue = hpValue; this.maxHp = maxHp; this.hpFlat = hpFlat;
    }

    public UUID getUuid() { return uuid; }
    public Pokemon getPokemon() { return pokemon; }
    public class_5250 getDisplayName() { return pokemon.getDisplayName(false); }
    public float getHpValue() { return hpValue; }
    public void setHpValue(float hpValue) { this.hpValue = hpValue; }
    public float getMaxHp() { return maxHp; }
    public boolean isHpFlat() { return hpFlat; }
    public PersistentStatus getStatus() { return status; }
    public void setStatus(PersistentStatus status) { this.status = status; }
}
