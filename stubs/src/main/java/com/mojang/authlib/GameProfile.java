// Stand-in for com.mojang.authlib.GameProfile: plain replacement of the members the mod calls (host not served here).
package com.mojang.authlib;

import java.util.UUID;

public class GameProfile {
    private final String name;

    /**
     * The id is dropped, unlike authlib, which keeps it.
     */
    public GameProfile(UUID id, String name) { this.name = name; }

    public String getName() { return name; }
}
