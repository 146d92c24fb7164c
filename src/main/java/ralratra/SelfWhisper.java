package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Rare chat whispers at low sanity, shown under a lore character's name
 * in white with a broken message — as if something is still inside, talking to you.
 */
public final class SelfWhisper {
    private SelfWhisper() {}

    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();
    private static final int MIN_COOLDOWN = 4800;   // 4 min
    private static final int MAX_COOLDOWN = 14400;  // 12 min

    private static final String[] LINES = {
        "help me",
        "why can't i stop",
        "it's inside",
        "i wrote this",
        "don't log off",
        "i can see myself",
        "the other one is lying",
        "please listen",
        "im still in the cave",
        "im not the one typing",
        "he wears my skin",
        "i never logged in",
    };

    public static void register() {
        NeoForge.EVENT_BUS.addListener(SelfWhisper::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!sp.isAlive() || sp.isSpectator()) return;

        UUID id = sp.getUUID();
        // A missing entry reads as -1, so a player's first tick only starts a cooldown.
        int cd = COOLDOWN.getOrDefault(id, -1);
        if (cd < 0) { COOLDOWN.put(id, rollCooldown(sp.getRandom())); return; }
        if (cd > 0) { COOLDOWN.put(id, cd - 1); return; }

        // The whisper fires only below 25% sanity. Otherwise it polls again in 600 ticks instead
        // of every tick.
        if (SanitySystem.getSanityPercent(sp) >= 25) {
            COOLDOWN.put(id, 600);  // check again in 30s
            return;
        }

        fire(sp);
        COOLDOWN.put(id, rollCooldown(sp.getRandom()));
    }

    private static void fire(ServerPlayer sp) {
        String nick = CharacterLore.getMarcusName();
        // The line is picked uniformly; repeats of the same line are possible.
        String line = LINES[sp.getRandom().nextInt(LINES.length)];

        // "<name> text" — username and text both white
        Component msg = Component.literal("<" + nick + "> " + line)
                .withStyle(ChatFormatting.WHITE);
        sp.sendSystemMessage(msg);
    }

    private static int rollCooldown(RandomSource rnd) {
        // Higher corruption shortens the cooldown, down to 30% of the base range
        float scale = Math.max(0.3f, 1.0f - CorruptionState.level() * 0.07f);
        // Floors of 1200 and 2400 ticks keep whispers at least a minute apart however high
        // corruption gets.
        int min = Math.max(1200, Math.round(MIN_COOLDOWN * scale));
        int max = Math.max(2400, Math.round(MAX_COOLDOWN * scale));
        // Guarantees a positive bound for nextInt even if rounding made max fall to min or below.
        if (max <= min) max = min + 1;
        return min + rnd.nextInt(max - min + 1);
    }
}
