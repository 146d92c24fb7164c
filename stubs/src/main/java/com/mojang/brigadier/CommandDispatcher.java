// Stand-in for com.mojang.brigadier.CommandDispatcher: plain replacement of the members the mod calls (host not served here).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the input (without a leading slash) down the tree and runs the command of the last node. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = walk(input, source, arguments);
        if (node == root || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        }
        // Runs only this node's command; redirects and forks, which real Brigadier follows, are
        // not handled.
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private CommandNode<S> walk(String input, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace", input, reader.getCursor());
                reader.skip();
            }
            int start = reader.getCursor();
            CommandNode<S> next = null;
            CommandSyntaxException failure = null;
            // Takes the first usable child whose parse ends at a space or at the end and never
            // backtracks, while real Brigadier parses every child and ranks the results.
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                reader.setCursor(start);
                try {
                    if (child.parse(reader, arguments) && (!reader.canRead() || reader.peek() == ' ')) {
                        next = child;
                        break;
                    }
                    if (child instanceof ArgumentCommandNode) arguments.remove(child.getName());
                } catch (CommandSyntaxException e) {
                    failure = e;
                }
            }
            if (next == null) {
                throw failure != null ? failure
                        : new CommandSyntaxException(node == root ? "Unknown command" : "Incorrect argument for command", input, start);
            }
            node = next;
        }
        return node;
    }
}
