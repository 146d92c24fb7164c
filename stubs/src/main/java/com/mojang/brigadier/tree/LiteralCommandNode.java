// Stand-in for com.mojang.brigadier.tree.LiteralCommandNode: plain replacement of the members the mod calls (host not served here).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import java.util.Map;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override public String getName() { return literal; }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        // Moves the cursor even on mismatch, unlike Brigadier.
        return reader.readUnquotedString().equals(literal);
    }
}
