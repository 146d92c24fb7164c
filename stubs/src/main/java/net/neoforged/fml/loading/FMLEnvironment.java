// Stand-in for net.neoforged.fml.loading.FMLEnvironment: plain replacement of the members the mod calls (host not served here).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
