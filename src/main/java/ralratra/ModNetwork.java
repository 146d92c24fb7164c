/*
 * Registers each server-to-client payload the mod sends. Each registration pairs the payload's
 * type, its stream codec for encoding and decoding, and the static handle method that runs when a
 * client receives it. NeoForge calls register on the mod event bus through the EventBusSubscriber
 * annotation, so no code calls it directly.
 */
package ralratra;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "ralratra", bus = EventBusSubscriber.Bus.MOD)
public final class ModNetwork {
    private ModNetwork() {}

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar is created with version string "1", and every payload below is registered
        // through it, so all of them share that version.
        PayloadRegistrar reg = event.registrar("1");
        // Each lambda only forwards the decoded payload and its context to that packet's handle
        // method.
        reg.playToClient(JumpscarePacket.TYPE, JumpscarePacket.STREAM_CODEC,
                (p, ctx) -> JumpscarePacket.handle(p, ctx));
        reg.playToClient(GlitchPacket.TYPE, GlitchPacket.STREAM_CODEC,
                (p, ctx) -> GlitchPacket.handle(p, ctx));
        reg.playToClient(FakeCrashPacket.TYPE, FakeCrashPacket.STREAM_CODEC,
                (p, ctx) -> FakeCrashPacket.handle(p, ctx));
        reg.playToClient(SanityPacket.TYPE, SanityPacket.STREAM_CODEC,
                (p, ctx) -> SanityPacket.handle(p, ctx));
        reg.playToClient(NoisePacket.TYPE, NoisePacket.STREAM_CODEC,
                (p, ctx) -> NoisePacket.handle(p, ctx));
        reg.playToClient(EscapePacket.TYPE, EscapePacket.STREAM_CODEC,
                (p, ctx) -> EscapePacket.handle(p, ctx));
        reg.playToClient(BloodMoonStatePacket.TYPE, BloodMoonStatePacket.STREAM_CODEC,
                (p, ctx) -> BloodMoonStatePacket.handle(p, ctx));
        reg.playToClient(QuitGamePacket.TYPE, QuitGamePacket.STREAM_CODEC,
                (p, ctx) -> QuitGamePacket.handle(p, ctx));
        reg.playToClient(DeathAnimationPacket.TYPE, DeathAnimationPacket.STREAM_CODEC,
                (p, ctx) -> DeathAnimationPacket.handle(p, ctx));
        // HorrorWitnessPacket exposes its payload type as TYPE_ID, which is passed the same way
        // the others pass TYPE.
        reg.playToClient(HorrorWitnessPacket.TYPE_ID, HorrorWitnessPacket.STREAM_CODEC,
                (p, ctx) -> HorrorWitnessPacket.handle(p, ctx));
        reg.playToClient(ScreamerJumpscarePacket.TYPE, ScreamerJumpscarePacket.STREAM_CODEC,
                (p, ctx) -> ScreamerJumpscarePacket.handle(p, ctx));
        reg.playToClient(RealCrashPacket.TYPE, RealCrashPacket.STREAM_CODEC,
                (p, ctx) -> RealCrashPacket.handle(p, ctx));
        reg.playToClient(CameraSnapPacket.TYPE, CameraSnapPacket.STREAM_CODEC,
                (p, ctx) -> CameraSnapPacket.handle(p, ctx));
        reg.playToClient(OpenConfigScreenPacket.TYPE, OpenConfigScreenPacket.STREAM_CODEC,
                (p, ctx) -> OpenConfigScreenPacket.handle(p, ctx));
    }
}
