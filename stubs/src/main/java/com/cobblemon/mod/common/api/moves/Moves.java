/* Stand-in for Cobblemon's move registry: every well-formed move name (lower-case letters and digits) is a move. */
package com.cobblemon.mod.common.api.moves;

public final class Moves {
    private Moves() {}

    public static MoveTemplate getByName(String name) { return name.matches("[a-z0-9]+") ? new MoveTemplate(name) : null; }
}
