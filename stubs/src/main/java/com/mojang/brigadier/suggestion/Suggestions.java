// Stand-in for com.mojang.brigadier.suggestion.Suggestions: plain replacement of the members the mod calls (host not served here).
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> getList) {
}
