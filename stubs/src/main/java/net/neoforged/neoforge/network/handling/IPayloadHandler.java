// Stand-in for net.neoforged.neoforge.network.handling.IPayloadHandler: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
