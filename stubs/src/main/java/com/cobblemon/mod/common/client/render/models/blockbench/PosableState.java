/* Stand-in for Cobblemon's posable state: the model a Pokémon is posed with; 3D is not drawn, so there is none. */
package com.cobblemon.mod.common.client.render.models.blockbench;

public class PosableState {
    public PosableModel getCurrentModel() { return null; }
}
