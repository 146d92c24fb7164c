// Stand-in for net.minecraft.network.chat.ComponentContents: plain replacement of the members the mod calls (host not served here).
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The plain text these contents show, without siblings or styling. */
    String text();
}
