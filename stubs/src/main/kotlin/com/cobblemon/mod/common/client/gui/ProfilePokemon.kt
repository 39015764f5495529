/*
 * Stand-in for Cobblemon's profile model drawing (a top-level Kotlin function of com.cobblemon.mod.common.client.gui). 3D is not
 * drawn: the frame being drawn notes the model among its texts as "[model <species id>]".
 */
package com.cobblemon.mod.common.client.gui

import com.cobblemon.mod.common.client.render.models.blockbench.PosableState
import com.cobblemon.mod.common.pokemon.RenderablePokemon
import net.minecraft.class_332
import net.minecraft.class_4587
import org.joml.Quaternionf

fun drawProfilePokemon(renderablePokemon: RenderablePokemon, matrixStack: class_4587, rotation: Quaternionf, state: PosableState,
                       partialTicks: Float, scale: Float) {
    class_332.current?.texts?.add("[model ${renderablePokemon.species.resourceIdentifier}]")
}
