/*
 * Makes the overworld clock jump between noon and midnight for a requested number of server ticks,
 * then restores the time of day it had when the effect began. triggerTimeFlip arms the countdown
 * and takes the snapshot, and onTick, which register hooks to the post-tick event, counts down and
 * flips every FLIP_PERIOD ticks. Both share ticksRemaining and savedTime, so a second trigger can
 * lengthen the effect but never stacks or shortens it.
 */
package ralratra;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class WorldChaos {

    private static final int FLIP_PERIOD = 15;
    private static final long TIME_NOON     = 6000L;
    private static final long TIME_MIDNIGHT = 18000L;

    private static int  ticksRemaining = 0;
    private static long savedTime      = -1L;

    private WorldChaos() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(WorldChaos::onTick);
    }

    public static void triggerTimeFlip(MinecraftServer server, int durationTicks) {
        if (server == null) return;
        ServerLevel overworld = server.overworld();
        if (overworld == null) return;

        // Snapshot only when idle, so a retrigger mid-effect keeps the real time rather than a
        // flipped one.
        if (ticksRemaining <= 0) {
            savedTime = overworld.getDayTime() % 24000L;
        }
        ticksRemaining = Math.max(ticksRemaining, durationTicks);
    }

    private static void onTick(ServerTickEvent.Post event) {
        if (ticksRemaining <= 0) return;

        MinecraftServer server = event.getServer();
        ServerLevel overworld = server.overworld();
        if (overworld == null) {
            ticksRemaining = 0;
            return;
        }

        ticksRemaining--;

        if (ticksRemaining <= 0) {
            if (savedTime >= 0L) {
                long abs = overworld.getDayTime();
                long base = abs - (abs % 24000L);
                overworld.setDayTime(base + savedTime);
                savedTime = -1L;
            }
            return;
        }

        if (ticksRemaining % FLIP_PERIOD != 0) return;

        // Example: 30 ticks left gives quotient 2, even, so midnight; 15 left gives 1, so noon.
        long target = ((ticksRemaining / FLIP_PERIOD) % 2 == 0) ? TIME_MIDNIGHT : TIME_NOON;
        long abs = overworld.getDayTime();
        long base = abs - (abs % 24000L);
        overworld.setDayTime(base + target);
    }
}
