// Stand-in for com.mojang.brigadier.Command: plain replacement of the members the mod calls (host not served here).
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface Command<S> {
    /**
     * Brigadier's Command also defines SINGLE_SUCCESS as 1; it is absent here.
     */
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
