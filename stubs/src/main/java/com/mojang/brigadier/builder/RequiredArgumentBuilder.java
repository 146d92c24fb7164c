// Stand-in for com.mojang.brigadier.builder.RequiredArgumentBuilder: plain replacement of the members the mod calls (host not served here).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.ArgumentCommandNode;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    /** Tab completion asks the provider; the console has none, so it is not kept. */
    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) { return this; }

    @Override protected RequiredArgumentBuilder<S, T> getThis() { return this; }

    @Override
    public ArgumentCommandNode<S, T> build() {
        return withChildren(new ArgumentCommandNode<>(name, type, getCommand(), getRequirement()));
    }
}
