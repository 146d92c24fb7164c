// Stand-in for net.minecraft.advancements.AdvancementHolder: plain replacement of the members the mod calls (host not served here).
package net.minecraft.advancements;

import java.util.Set;
import net.minecraft.network.chat.Component;

/** A loaded advancement: its display title, whether completing it is announced, and its criteria. */
public record AdvancementHolder(Component title, boolean announceToChat, Set<String> criteria) {
}
