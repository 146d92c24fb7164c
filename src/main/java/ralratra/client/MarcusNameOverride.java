package ralratra.client;

import ralratra.CharacterLore;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-only handler that replaces the local player's rendered name tag
 * with the custom name from {@link CharacterLore#getMarcusName()}.
 */
public final class MarcusNameOverride {

    private MarcusNameOverride() {}

    /**
     * Register the name-tag render listener.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(MarcusNameOverride::onRenderNameTag);
    }

    private static void onRenderNameTag(RenderNameTagEvent event) {
        // Only the local player's own name tag is changed; other players' tags are left as they
        // are.
        if (event.getEntity() instanceof LocalPlayer) {
            String customName = CharacterLore.getMarcusName();
            // The name is read again on every render, so changes in CharacterLore show up at once.
            event.setContent(Component.literal(customName));
        }
    }
}
