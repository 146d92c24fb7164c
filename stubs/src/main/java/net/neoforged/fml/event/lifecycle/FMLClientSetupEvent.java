// Stand-in for net.neoforged.fml.event.lifecycle.FMLClientSetupEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
