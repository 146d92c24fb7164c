// Stand-in for net.neoforged.neoforge.common.NeoForge: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
