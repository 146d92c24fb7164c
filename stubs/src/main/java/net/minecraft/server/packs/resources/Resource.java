// Stand-in for net.minecraft.server.packs.resources.Resource: plain replacement of the members the mod calls (host not served here).
package net.minecraft.server.packs.resources;

/** A resource found in the assets: the mod only asks whether one is there. */
public class Resource {
}
