// Stand-in for com.mojang.brigadier.suggestion.Suggestions: plain replacement of the members the mod calls (host not served here).
package com.mojang.brigadier.suggestion;

/** The completions a provider offers; nothing in the console reads them. */
public class Suggestions {
}
