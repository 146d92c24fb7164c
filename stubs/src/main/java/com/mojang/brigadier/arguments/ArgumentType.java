// Stand-in for com.mojang.brigadier.arguments.ArgumentType: plain replacement of the members the mod calls (host not served here).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /**
     * Only parse is declared; Brigadier's also has listSuggestions and getExamples.
     */
    T parse(StringReader reader) throws CommandSyntaxException;
}
