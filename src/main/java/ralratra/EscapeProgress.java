/*
 * Tracks escape objectives as boolean flags in each player's persistent data. complete sets a flag
 * once and sends that player an objective line, a whisper chosen by flag, and a heartbeat sound.
 * has and hasEscaped read the flags, and register copies set flags onto the new player entity on
 * clone.
 */
package ralratra;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Escape-route objective flags stored in player persistent data, and a one-shot message on first completion.
 */
public final class EscapeProgress {
    public static final String FLAG_SHRINE    = "ralratra_obj_shrine";
    public static final String FLAG_SANCTUARY = "ralratra_obj_sanctuary";
    public static final String FLAG_NULL      = "ralratra_obj_null";
    public static final String FLAG_ESCAPED   = "ralratra_escaped";

    private EscapeProgress() {}

    /** Persistent data does not pass to the new player after death, so the flags are copied. */
    public static void register() {
        NeoForge.EVENT_BUS.addListener((PlayerEvent.Clone event) -> {
            for (String flag : new String[] {FLAG_SHRINE, FLAG_SANCTUARY, FLAG_NULL, FLAG_ESCAPED}) {
                // Only true flags are copied, so a flag already set on the new entity is never
                // cleared.
                if (event.getOriginal().getPersistentData().getBoolean(flag)) event.getEntity().getPersistentData().putBoolean(flag, true);
            }
        });
    }

    public static boolean has(ServerPlayer p, String flag) {
        return p.getPersistentData().getBoolean(flag);
    }

    public static boolean complete(ServerPlayer p, String flag, String message) {
        // If the flag is already set this returns false with no message, so each objective is
        // announced only once per player.
        if (p.getPersistentData().getBoolean(flag)) return false;
        p.getPersistentData().putBoolean(flag, true);
        // Quiet chat ping to the player only
        p.sendSystemMessage(Component.literal("§8§o[ objective ] §7" + message));
        p.sendSystemMessage(Component.literal("<Whisper> " + whisperFor(flag))
            .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        p.playNotifySound(SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, 0.5f, 0.7f);
        return true;
    }

    private static String whisperFor(String flag) {
        // Any flag without a case, FLAG_ESCAPED included, gets the default ellipsis.
        return switch (flag) {
            case FLAG_SHRINE    -> "you read our names. that was a mistake.";
            case FLAG_SANCTUARY -> "salt and light. it will not be enough.";
            case FLAG_NULL      -> "you killed the tall one. he was only the first.";
            default -> "...";
        };
    }

    /** Convenience — the current in-game day, starting at 1. */
    public static int currentDay(ServerPlayer p) {
        // Adding 1 makes the first day day 1, so a day time of 30000 gives day 2. Outside a server
        // level it falls back to 1.
        if (p.level() instanceof ServerLevel sl) return (int) (sl.getDayTime() / 24000L) + 1;
        return 1;
    }

    public static boolean hasRitualItem(ServerPlayer p) {
        // The main inventory is checked two ways and the offhand once, and any match is enough.
        return p.getInventory().contains(new ItemStack(RalraTra.EXIT_RITUAL.get()))
            || p.getInventory().items.stream().anyMatch(s -> s.is(RalraTra.EXIT_RITUAL.get()))
            || p.getOffhandItem().is(RalraTra.EXIT_RITUAL.get());
    }

    public static boolean hasEscaped(ServerPlayer p) {
        return has(p, FLAG_ESCAPED);
    }
}
