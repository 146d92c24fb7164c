/*
 * Registers client-side rendering hooks on the mod event bus, on the physical client only. It
 * supplies two custom model layer definitions, attaches a renderer to each of five entity types,
 * and adds this package's HUD and overlay draw layers to the in-game GUI, in an order that decides
 * their stacking.
 */
package ralratra;

import ralratra.client.DamageOverlay;
import ralratra.client.EatingOverlay;
import ralratra.client.EscapeOverlay;
import ralratra.client.LowSanityOverlay;
import ralratra.client.NoiseHud;
import ralratra.client.SanityHud;
import ralratra.client.WhisperMessageOverlay;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "ralratra", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class HorrorClientEvents {
    private HorrorClientEvents() {}

    /**
     * Gives the NullRenderer and ScreamerRenderer layer keys their geometry; each key gets its
     * mesh from the matching model's createBodyLayer.
     */
    @SubscribeEvent
    public static void onRegisterLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // the null gets its own body shape
        event.registerLayerDefinition(NullRenderer.LAYER, NullModel::createBodyLayer);
        // the screamer has its own too
        event.registerLayerDefinition(ScreamerRenderer.LAYER, ScreamerModel::createBodyLayer);
    }

    /**
     * The registry suppliers are resolved with get() here because entity types are registered by
     * the time renderers are. Each constructor reference serves as the factory the game calls with
     * a renderer context.
     */
    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(RalraTra.SHADOW.get(), ShadowRenderer::new);
        event.registerEntityRenderer(RalraTra.NULL.get(), NullRenderer::new);
        event.registerEntityRenderer(RalraTra.SHAMBLER.get(), ShamblerRenderer::new);
        event.registerEntityRenderer(RalraTra.MIMIC.get(), MimicRenderer::new);
        event.registerEntityRenderer(RalraTra.SCREAMER.get(), ScreamerRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        // Show the sanity and noise bars above the experience bar.
        event.registerAbove(VanillaGuiLayers.EXPERIENCE_BAR,
                ResourceLocation.fromNamespaceAndPath("ralratra", "sanity_hud"),
                SanityHud.LAYER);
        // Both bars are anchored to the vanilla experience bar layer rather than to each other.
        event.registerAbove(VanillaGuiLayers.EXPERIENCE_BAR,
                ResourceLocation.fromNamespaceAndPath("ralratra", "noise_hud"),
                NoiseHud.LAYER);
        // Cinematic grain overlays every GUI layer.
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("ralratra", "film_grain"),
                HorrorAtmosphere.FILM_GRAIN);
        // laid on top of everything so it can't be missed
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("ralratra", "whisper_message"),
                WhisperMessageOverlay.LAYER);
        // Each registerAboveAll call puts its layer above every layer registered before it. The
        // later overlays therefore draw over the film grain, and the escape overlay, registered
        // last, ends up topmost.
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("ralratra", "low_sanity_overlay"),
                LowSanityOverlay.LAYER);
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("ralratra", "damage_overlay"),
                DamageOverlay.LAYER);
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("ralratra", "eating_overlay"),
                EatingOverlay.LAYER);
        // the escape cutscene, drawn over everything so nothing can hide it
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("ralratra", "escape_overlay"),
                EscapeOverlay.LAYER);
    }
}
