// Stand-in for net.minecraft.advancements.AdvancementHolder: plain replacement of the members the mod calls (host not served here).
package net.minecraft.advancements;

import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A loaded advancement: its id, display title, whether completing it is announced, and its criteria. */
public record AdvancementHolder(ResourceLocation id, Component title, boolean announceToChat, Set<String> criteria) {
}
