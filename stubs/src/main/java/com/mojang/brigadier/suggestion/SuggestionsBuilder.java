// Stand-in for com.mojang.brigadier.suggestion.SuggestionsBuilder: plain replacement of the members the mod calls (host not served here).
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<String> result = new ArrayList<>();

    public SuggestionsBuilder(String remaining) { this.remaining = remaining; }

    public SuggestionsBuilder suggest(String text) {
        if (text.toLowerCase().startsWith(remaining.toLowerCase()) && !result.contains(text)) result.add(text);
        return this;
    }

    public Suggestions build() { return new Suggestions(List.copyOf(result)); }

    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
