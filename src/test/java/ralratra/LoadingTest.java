package ralratra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

class LoadingTest {

    /** Job 1: the loader builds the mod from its mods.toml; registries, payloads, commands and GUI layers are in place. */
    @Test
    void modLoadsWithItsRegistriesPayloadsCommandsAndLayers() {
        Main host = Game.host();
        assertEquals("ralratra", host.modId);
        for (String id : new String[]{"proszki", "bone_whistle", "salt", "tape_recorder", "cursed_locket", "exit_ritual",
                "ward_totem", "shadow", "null", "shambler", "mimic", "screamer", "phantom_footsteps", "phantom_chest"}) {
            assertNotNull(host.registered.get(ResourceLocation.fromNamespaceAndPath("ralratra", id)), id);
        }
        assertEquals(5, host.renderers.size());
        for (String c : new String[]{"question", "ask", "QW_config", "quit", "objectives", "escape", "static"}) {
            assertTrue(host.commands.getDispatcher().getRoot().getChildren().stream().anyMatch(n -> n.getName().equals(c)), c);
        }
        var layers = Minecraft.getInstance().gui.getLayerManager();
        for (String id : new String[]{"sanity_hud", "noise_hud", "film_grain", "whisper_message", "low_sanity_overlay",
                "damage_overlay", "eating_overlay", "escape_overlay"}) {
            assertTrue(layers.indexOf(ResourceLocation.fromNamespaceAndPath("ralratra", id)) >= 0, id);
        }
        java.util.Map<?, ?> payloads = Game.get(NetworkRegistry.class, "CLIENTBOUND");
        assertEquals(14, payloads.size());
    }
}
