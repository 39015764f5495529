/* Stand-in for Brigadier's root command node. */
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {}
