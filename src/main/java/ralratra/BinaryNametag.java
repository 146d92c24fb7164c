/*
 * On each fresh server-side spawn of a mob that has no name and is not a Shadow, Null or Shambler
 * entity, a 0.3% roll names it with one word from WORDS. The word is written as 8-bit binary
 * groups in dark red, and the name is always shown.
 */
package ralratra;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/** Very rarely spawned non-horror mobs wear a cryptic binary-coded name. */
public final class BinaryNametag {
    private BinaryNametag() {}

    private static final float SPAWN_CHANCE = 0.003f;
    private static final String[] WORDS = {"Hi", "run", "end", "die", "303", "me", "null", "help", "void", "now"};

    public static void register() {
        NeoForge.EVENT_BUS.addListener(BinaryNametag::onJoin);
    }

    private static void onJoin(EntityJoinLevelEvent event) {
        // Skips entities loaded from saved chunks and any non-server level, so only new spawns
        // roll.
        if (event.loadedFromDisk() || !(event.getLevel() instanceof ServerLevel)) return;
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (mob instanceof ShadowEntity || mob instanceof NullEntity || mob instanceof ShamblerEntity) return;
        // A mob that already has a name, such as one from a name tag, keeps it.
        if (mob.getCustomName() != null) return;

        RandomSource rnd = mob.getRandom();
        if (rnd.nextFloat() >= SPAWN_CHANCE) return;

        String word = WORDS[rnd.nextInt(WORDS.length)];
        mob.setCustomName(Component.literal(toBinary(word)).withStyle(ChatFormatting.DARK_RED));
        mob.setCustomNameVisible(true);
    }

    /**
     * Each char's low 8 bits become a zero-padded 8-digit group, with groups separated by spaces;
     * a char with code 5 gives 00000101.
     */
    private static String toBinary(String word) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < word.length(); i++) {
            if (i > 0) sb.append(' ');
            String bits = Integer.toBinaryString(word.charAt(i) & 0xFF);
            for (int pad = bits.length(); pad < 8; pad++) sb.append('0');
            sb.append(bits);
        }
        return sb.toString();
    }
}
