// Stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException: plain replacement of the members the mod calls (host not served here).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /** The message points at the place in the input where parsing failed. */
    public CommandSyntaxException(String message, String input, int cursor) {
        // Brigadier prefixes "..." when cut; this doesn't.
        super(message + " at position " + cursor + ": " + input.substring(Math.max(0, cursor - 10), Math.min(cursor, input.length())) + "<--[HERE]");
    }
}
