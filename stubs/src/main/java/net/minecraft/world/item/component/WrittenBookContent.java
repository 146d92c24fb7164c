// Stand-in for net.minecraft.world.item.component.WrittenBookContent: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.item.component;

public record WrittenBookContent(net.minecraft.server.network.Filterable<String> title, String author, int generation, java.util.List<net.minecraft.server.network.Filterable<net.minecraft.network.chat.Component>> pages, boolean resolved) {
}
