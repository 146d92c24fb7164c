// Stand-in for net.minecraft.client.resources.DefaultPlayerSkin: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {
    /**
     * Minecraft has eighteen default skins; with four here, a UUID can map to another skin.
     */
    private static final PlayerSkin[] DEFAULT_SKINS = {
            skin("slim/alex"), skin("slim/steve"), skin("wide/alex"), skin("wide/steve")
    };

    private DefaultPlayerSkin() {}

    private static PlayerSkin skin(String path) {
        return new PlayerSkin(ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/player/" + path + ".png"));
    }

    public static ResourceLocation getDefaultTexture() { return DEFAULT_SKINS[3].texture(); }

    public static PlayerSkin get(UUID uuid) { return DEFAULT_SKINS[Math.floorMod(uuid.hashCode(), DEFAULT_SKINS.length)]; }
}
