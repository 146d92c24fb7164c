// Stand-in for net.neoforged.neoforge.client.event.ClientTickEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.client.event;

public abstract class ClientTickEvent extends net.neoforged.bus.api.Event {
    public static class Pre extends ClientTickEvent {}

    public static class Post extends ClientTickEvent {}
}
