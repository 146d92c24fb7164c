// Stand-in for com.mojang.brigadier.tree.ArgumentCommandNode: plain replacement of the members the mod calls (host not served here).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Map;
import java.util.function.Predicate;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.name = name;
        this.type = type;
    }

    @Override public String getName() { return name; }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        // Stores the bare value, not Brigadier's ParsedArgument with input range.
        arguments.put(name, type.parse(reader));
        return true;
    }
}
