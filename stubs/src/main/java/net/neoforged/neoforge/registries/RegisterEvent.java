// Stand-in for net.neoforged.neoforge.registries.RegisterEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.registries;

/** Posted on the mod bus by the loader after the mod is constructed; every DeferredRegister on that bus binds its entries. */
public class RegisterEvent extends net.neoforged.bus.api.Event {
}
