/*
 * Blocks bed use through CanPlayerSleepEvent while BloodMoon.isActive() is true or while sanity is
 * below 30. Either way the attempt gets a styled chat line and triggers the "no_rest" award. The
 * blood moon branch returns early, so one attempt produces at most one message and one award call.
 */
package ralratra;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;

/**
 * Denies sleep during a blood moon or when sanity is below 30,
 * delivering a message instead.
 */
public final class SleepDenial {

    private SleepDenial() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(SleepDenial::onSleep);
    }

    private static void onSleep(CanPlayerSleepEvent event) {
        ServerPlayer player = event.getEntity();
        if (BloodMoon.isActive()) {
            // Setting a problem on the event makes the sleep attempt fail.
            event.setProblem(net.minecraft.world.entity.player.Player.BedSleepingProblem.OTHER_PROBLEM);
            player.sendSystemMessage(Component
                    .literal("The bed is warm, but something is watching.")
                    .withStyle(ChatFormatting.DARK_RED));
            HorrorAchievements.award(player, "no_rest");
            return;
        }
        // Reached only outside a blood moon; sanity of exactly 30 still lets the player sleep.
        if (SanitySystem.getSanityPercent(player) < 30) {
            event.setProblem(net.minecraft.world.entity.player.Player.BedSleepingProblem.OTHER_PROBLEM);
            player.sendSystemMessage(Component
                    .literal("You can't close your eyes now.")
                    .withStyle(ChatFormatting.GRAY));
            HorrorAchievements.award(player, "no_rest");
        }
    }
}
