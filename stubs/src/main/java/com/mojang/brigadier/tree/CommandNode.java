/* Stand-in for Brigadier's command node: children by name. */
package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandNode<S> {
    /**
     * Nothing here adds children, unlike Brigadier's addChild.
     */
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public CommandNode<S> getChild(String name) { return children.get(name); }
}
