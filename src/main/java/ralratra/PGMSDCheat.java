package ralratra;

import java.util.Random;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;

/**
 * Hidden cheats {@code pgmsd} (diamonds), {@code pgmgc} (creative) and
 * {@code pgmgs} (survival). No permission check — anyone can fire them. Two input paths:
 *
 * <ul>
 *   <li>As Brigadier commands ({@code /pgmsd}, {@code /pgmgc}, {@code /pgmgs}).</li>
 *   <li>As bare chat messages ({@code PGMSD}, {@code PGMGC}, {@code PGMGS}), typed
 *       without a leading slash; the chat message is cancelled.</li>
 * </ul>
 */
public final class PGMSDCheat {
    private PGMSDCheat() {}

    /**
     * Used only to pick the diamond count.
     */
    private static final Random RNG = new Random();

    public static void register() {
        NeoForge.EVENT_BUS.addListener(PGMSDCheat::onChat);
        NeoForge.EVENT_BUS.addListener(PGMSDCheat::onRegisterCommands);
    }

    // -----------------------------------------------------------------------
    // Brigadier command registration
    // -----------------------------------------------------------------------

    private static void onRegisterCommands(RegisterCommandsEvent event) {
        // Each command returns 1 even when the source is not a player; in that case nothing
        // happens.
        event.getDispatcher().register(Commands.literal("pgmsd")
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().getPlayer();
                    if (player != null) handleDiamonds(player);
                    return 1;
                }));
        event.getDispatcher().register(Commands.literal("pgmgc")
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().getPlayer();
                    if (player != null) handleGamemode(player, net.minecraft.world.level.GameType.CREATIVE);
                    return 1;
                }));
        event.getDispatcher().register(Commands.literal("pgmgs")
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().getPlayer();
                    if (player != null) handleGamemode(player, net.minecraft.world.level.GameType.SURVIVAL);
                    return 1;
                }));
    }

    // -----------------------------------------------------------------------
    // Chat-based path — exact (trimmed, case-sensitive) chat messages.
    // -----------------------------------------------------------------------

    private static void onChat(ServerChatEvent event) {
        // Only the exact text after trimming matches. Lowercase, or the code with other words
        // around it, passes through as normal chat.
        String raw = event.getRawText();
        if (raw == null) return;
        ServerPlayer player = event.getPlayer();
        switch (raw.trim()) {
            case "PGMSD" -> {
                // Cancelling stops the code being shown as a chat message.
                event.setCanceled(true);
                handleDiamonds(player);
            }
            case "PGMGC" -> {
                event.setCanceled(true);
                handleGamemode(player, net.minecraft.world.level.GameType.CREATIVE);
            }
            case "PGMGS" -> {
                event.setCanceled(true);
                handleGamemode(player, net.minecraft.world.level.GameType.SURVIVAL);
            }
            default -> {}
        }
    }

    // -----------------------------------------------------------------------
    // Shared payouts
    // -----------------------------------------------------------------------

    private static void handleDiamonds(ServerPlayer player) {
        // nextInt(4) gives 0..3, so the stack holds 5..8 diamonds.
        ItemStack diamonds = new ItemStack(Items.DIAMOND, 5 + RNG.nextInt(4)); // 5-8 stack
        // When add() cannot fit the whole stack, whatever is left in diamonds is dropped at the
        // player instead.
        if (!player.getInventory().add(diamonds)) {
            player.drop(diamonds, false);
        }
        // A null player in playSound means every nearby player hears it, including the one who
        // triggered it.
        if (player.level() instanceof ServerLevel level) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0F, 0.9F);
        }
    }

    private static void handleGamemode(ServerPlayer player, GameType gameType) {
        player.setGameMode(gameType);
        if (player.level() instanceof ServerLevel level) {
            // Same sound rule as the diamond payout: with a null player, nearby players and the
            // triggering player all hear it.
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.6F, 1.4F);
        }
    }
}
