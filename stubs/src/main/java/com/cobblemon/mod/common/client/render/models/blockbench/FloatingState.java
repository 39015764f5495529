/* Stand-in for Cobblemon's floating state: the posable state of a model drawn in a GUI. */
package com.cobblemon.mod.common.client.render.models.blockbench;

public class FloatingState extends PosableState {}
