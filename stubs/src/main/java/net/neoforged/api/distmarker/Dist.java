// Stand-in for net.neoforged.api.distmarker.Dist: plain replacement of the members the mod calls (host not served here).
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
