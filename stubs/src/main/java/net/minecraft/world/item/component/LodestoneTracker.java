// Stand-in for net.minecraft.world.item.component.LodestoneTracker: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.item.component;

public record LodestoneTracker(java.util.Optional<net.minecraft.core.GlobalPos> target, boolean tracked) {
}
