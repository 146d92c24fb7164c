/*
 * Runs at most one server-wide horror event at a time, driven by the server tick. While idle, a
 * countdown of 14400 to 29999 ticks runs down. At zero an event starts with a one-in-three chance,
 * or always once CorruptionState.level() is 3 or more, and the countdown is re-rolled either way.
 * While an event is active the countdown pauses, that event's tick method runs every tick, and
 * endEvent resets the state once eventTicks reaches zero. All of this state is static and shared
 * by every player.
 */
package ralratra;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Server-wide dynamic horror events, rolled every 12-25 minutes:
 *  - "Blackout": darkness and blindness pulses with heartbeat sounds for all players
 *  - "Hunt":  nearby monsters target the player, glowing and sped up
 *  - "Bloodrain": thunderstorm with falling lava-drip particles + slow sanity drain outdoors
 */
public final class DynamicHorrorEvents {
    private DynamicHorrorEvents() {}

    // Event pacing: 12-25 min between rolls
    private static final int  MIN_INTERVAL   = 12 * 60 * 20;     // 12 min
    private static final int  MAX_INTERVAL   = 25 * 60 * 20;     // 25 min

    /**
     * -1 means the countdown has not been rolled yet, so the first idle tick rolls an interval
     * instead of counting down.
     */
    private static int cooldown = -1;
    private static int activeEvent = 0;     // 0 = none, 1 = blackout, 2 = hunt, 3 = blood rain
    /**
     * These are the ticks left in the active event. The value is decremented before each per-type
     * tick, so the modulo checks below see values from duration minus 1 down to 0.
     */
    private static int eventTicks = 0;

    private static final int BLACKOUT_DURATION  = 500;   // ~25s
    private static final int HUNT_DURATION      = 2400;  // 2 min
    private static final int BLOODRAIN_DURATION = 1800;  // 90s

    public static void register() {
        NeoForge.EVENT_BUS.addListener(DynamicHorrorEvents::onServerTick);
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        net.minecraft.server.MinecraftServer server = event.getServer();
        if (server == null) return;

        if (activeEvent != 0) {
            tickActiveEvent(server);
            return;
        }

        // Turning events off only stops new rolls, because an event already running still ticks to
        // its end through the branch above.
        if (!QWConfig.events) return;
        if (cooldown < 0) { cooldown = rollInterval(); return; }
        if (cooldown > 0) { cooldown--; return; }

        // Chance of firing on cooldown hit — higher if corruption deep
        int corruption = CorruptionState.level();
        if (server.overworld().random.nextInt(3) == 0 || corruption >= 3) {
            // Event types 1, 2 and 3 each have an equal chance.
            startEvent(server, 1 + server.overworld().random.nextInt(3));
        }
        // The interval is re-rolled whether or not an event started, so a failed chance waits a
        // full new interval.
        cooldown = rollInterval();
    }

    private static void startEvent(net.minecraft.server.MinecraftServer server, int type) {
        activeEvent = type;
        switch (type) {
            case 1 -> {
                eventTicks = BLACKOUT_DURATION;
                broadcast(server, "the lights are going out", ChatFormatting.DARK_GRAY);
            }
            case 2 -> {
                eventTicks = HUNT_DURATION;
                broadcast(server, "they know where you are", ChatFormatting.DARK_RED);
            }
            case 3 -> {
                eventTicks = BLOODRAIN_DURATION;
                broadcast(server, "the sky is bleeding", ChatFormatting.RED);
                // Weather is forced only in dimensions whose type is natural, with rain and
                // thunder lasting as long as the event.
                for (ServerLevel lvl : server.getAllLevels()) {
                    if (lvl.dimensionType().natural()) {
                        lvl.setWeatherParameters(0, BLOODRAIN_DURATION, true, true);
                    }
                }
            }
        }
    }

    private static void tickActiveEvent(net.minecraft.server.MinecraftServer server) {
        eventTicks--;
        switch (activeEvent) {
            case 1 -> tickBlackout(server);
            case 2 -> tickHunt(server);
            case 3 -> tickBloodRain(server);
        }
        // This check runs after the per-type tick, so the last tick at 0 still applies its effects
        // before the reset.
        if (eventTicks <= 0) endEvent(server);
    }

    private static void tickBlackout(net.minecraft.server.MinecraftServer server) {
        for (net.minecraft.server.level.ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Torch flicker illusion — apply darkness pulse, random sound cues
            p.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.DARKNESS, 30, 0, false, false));
            // Darkness is renewed every tick for 30 ticks. Blindness lasts 40 ticks but is
            // reapplied every 20, so each application outlasts the gap to the next.
            if (eventTicks % 20 == 0) {
                p.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.BLINDNESS, 40, 0, false, false));
            }
            // The heartbeat plays whenever eventTicks is a multiple of 30, including the final
            // value 0.
            if (eventTicks % 30 == 0) {
                p.playNotifySound(net.minecraft.sounds.SoundEvents.WARDEN_HEARTBEAT,
                    net.minecraft.sounds.SoundSource.HOSTILE, 0.7f, 0.6f);
            }
        }
    }

    private static void tickHunt(net.minecraft.server.MinecraftServer server) {
        // Every 2s point all monsters within 48 blocks at each player, glowing and sped up
        if (eventTicks % 40 != 0) return;
        // The loop runs only when eventTicks is a multiple of 40, so starting from 2400 the first
        // pass happens at 2360.
        for (net.minecraft.server.level.ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (!(p.level() instanceof ServerLevel level)) continue;
            // inflate(48) grows the player's box by 48 blocks on every side, so the search area is
            // about 97 blocks wide.
            net.minecraft.world.phys.AABB box = p.getBoundingBox().inflate(48);
            java.util.List<net.minecraft.world.entity.monster.Monster> mobs =
                level.getEntitiesOfClass(net.minecraft.world.entity.monster.Monster.class, box);
            for (net.minecraft.world.entity.monster.Monster m : mobs) {
                m.setTarget(p);
                // Glowing and speed last 60 ticks but are reapplied every 40, so they stay on for
                // as long as the hunt runs.
                m.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.GLOWING, 60, 0, false, false));
                m.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.MOVEMENT_SPEED, 60, 0, false, false));
            }
            // 200 is a multiple of 40, so the roar fires on every fifth pass through this gated
            // loop.
            if (eventTicks % 200 == 0) {
                p.playNotifySound(net.minecraft.sounds.SoundEvents.WARDEN_ROAR,
                    net.minecraft.sounds.SoundSource.HOSTILE, 0.5f, 0.7f);
            }
        }
    }

    private static void tickBloodRain(net.minecraft.server.MinecraftServer server) {
        for (net.minecraft.server.level.ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (!(p.level() instanceof ServerLevel level)) continue;
            // Red/crimson rain particles around player
            if (eventTicks % 4 == 0) {
                for (int i = 0; i < 6; i++) {
                    // Particle offsets span -8 to +8 blocks horizontally and 8 to 12 blocks above
                    // the player.
                    double px = p.getX() + (level.random.nextDouble() - 0.5) * 16;
                    double py = p.getY() + 8 + level.random.nextDouble() * 4;
                    double pz = p.getZ() + (level.random.nextDouble() - 0.5) * 16;
                    level.sendParticles(net.minecraft.core.particles.ParticleTypes.FALLING_DRIPSTONE_LAVA,
                        px, py, pz, 1, 0, -0.5, 0, 0.1);
                }
            }
            // Light sanity drain outdoors
            if (eventTicks % 60 == 0 && level.canSeeSky(p.blockPosition())) {
                // The drain runs every 60 ticks under open sky, which allows at most 30 calls over
                // the 1800-tick event.
                SanitySystem.drainSanityPercent(p, 2);
            }
        }
    }

    private static void endEvent(net.minecraft.server.MinecraftServer server) {
        // Only blood rain resets the weather, setting 6000 ticks of clear sky in each natural
        // dimension.
        if (activeEvent == 3) {
            for (ServerLevel lvl : server.getAllLevels()) {
                if (lvl.dimensionType().natural()) lvl.setWeatherParameters(6000, 0, false, false);
            }
        }
        if (activeEvent == 2) {
            broadcast(server, "they lost you. for now.", ChatFormatting.DARK_GRAY);
        }
        // Clearing both fields sends onServerTick back to the idle countdown path on the next
        // tick.
        activeEvent = 0;
        eventTicks = 0;
    }

    private static void broadcast(net.minecraft.server.MinecraftServer server, String msg, ChatFormatting color) {
        net.minecraft.network.chat.Component c = net.minecraft.network.chat.Component.literal("<Whisper> " + msg)
            .withStyle(color, ChatFormatting.ITALIC);
        for (net.minecraft.server.level.ServerPlayer p : server.getPlayerList().getPlayers()) {
            p.sendSystemMessage(c);
        }
    }

    private static int rollInterval() {
        // Math.random() is below 1, so the result ranges from 14400 to 29999 ticks, that is 12 to
        // just under 25 minutes.
        return MIN_INTERVAL + (int) (Math.random() * (MAX_INTERVAL - MIN_INTERVAL));
    }

    /**
     * This is true from startEvent until endEvent clears activeEvent.
     */
    public static boolean isEventActive() { return activeEvent != 0; }
}
