// Stand-in for com.mojang.brigadier.com.mojang.brigadier.exceptions.CommandSyntaxException: plain replacement of the members the mod calls (host not served here).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.input = input;
        this.cursor = cursor;
    }

    public String getInput() { return input; }
    public int getCursor() { return cursor; }
}
