// Stand-in for net.minecraft.network.chat.contents.PlainTextContents: plain replacement of the members the mod calls (host not served here).
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record PlainTextContents(String text) implements ComponentContents {
}
