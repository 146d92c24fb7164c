// Stand-in for net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.network.event;

import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends net.neoforged.bus.api.Event {
    /** A registrar whose payloads belong to the given protocol version. */
    public PayloadRegistrar registrar(String version) { return new PayloadRegistrar(version); }
}
