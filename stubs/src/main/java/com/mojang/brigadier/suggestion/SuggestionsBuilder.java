// Stand-in for com.mojang.brigadier.suggestion.SuggestionsBuilder: plain replacement of the members the mod calls (host not served here).
package com.mojang.brigadier.suggestion;

import java.util.concurrent.CompletableFuture;

/** Collects a provider's completions; the console offers no tab completion, so none are kept. */
public class SuggestionsBuilder {
    public SuggestionsBuilder suggest(String text) { return this; }

    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(new Suggestions()); }
}
