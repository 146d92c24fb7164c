/*
 * Places an oak sign near where a server player died and fills its four lines from a randomly
 * picked template. register hooks onDeath to the NeoForge bus. onDeath asks findValidSpot for an
 * air block above solid ground, places the sign there, replaces the {NAME}, {CAUSE} and {DAY}
 * placeholders, and pushes the text to clients. If no spot is found, or the placed block has no
 * sign entity, no text is written.
 */
package ralratra;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * On player death — drop a sign block containing a personalized message.
 * Simple, cheap, unforgettable.
 */
public final class DeathSignTombstone {
    private DeathSignTombstone() {}

    private static final Random RNG = new Random();

    /**
     * Each template has exactly four entries, one per sign line, and an empty string leaves that
     * line blank.
     */
    private static final String[][] TEMPLATES = {
        {"{NAME}", "died here", "we noticed", "- Whisper"},
        {"{NAME}", "#8", "killed here", "we will remember"},
        {"RIP", "{NAME}", "killed by {CAUSE}", "- Null"},
        {"{NAME}", "did not survive", "we knew", "you wouldn't"},
        {"{NAME}", "rests here", "for now", ""},
        {"{NAME}", "fell on day {DAY}", "of the descent", ""},
        {"Here lies", "{NAME}", "another one", "for the count"},
        {"{NAME}", "tried to leave", "did not", ""},
    };

    public static void register() {
        NeoForge.EVENT_BUS.addListener(DeathSignTombstone::onDeath);
    }

    private static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        Vec3 pos = player.position();
        // The search starts from the block containing the exact death position, so (10.7, 64.2,
        // -3.1) gives (10, 64, -4).
        BlockPos signPos = findValidSpot(level, BlockPos.containing(pos));
        if (signPos == null) return;

        // Flag 3 notifies neighbours and sends the change to clients, and the sign's block entity
        // exists only after this call.
        level.setBlock(signPos, Blocks.OAK_SIGN.defaultBlockState(), 3);
        BlockEntity be = level.getBlockEntity(signPos);
        if (!(be instanceof SignBlockEntity sign)) return;

        String[] template = TEMPLATES[RNG.nextInt(TEMPLATES.length)];
        String name = CharacterLore.getMarcusName();
        String cause = event.getSource().getMsgId();
        // The day count starts at 0, so a day time of 50000 gives day 2; EscapeProgress.currentDay
        // adds 1 instead.
        int day = (int) (level.getDayTime() / 24000L);

        net.minecraft.world.level.block.entity.SignText text = sign.getText(true);
        for (int i = 0; i < 4 && i < template.length; i++) {
            String line = template[i]
                .replace("{NAME}", name)
                .replace("{CAUSE}", cause)
                .replace("{DAY}", String.valueOf(day));
            text = text.setMessage(i, Component.literal(line));
        }
        // The same text goes on both faces, so the message reads from either side.
        sign.setText(text, true);
        sign.setText(text, false);
        sign.setChanged();
        // The old and new states are the same, so this call only resends the block and lets
        // clients receive the updated sign text.
        level.sendBlockUpdated(signPos, level.getBlockState(signPos), level.getBlockState(signPos), 3);
    }

    private static BlockPos findValidSpot(ServerLevel level, BlockPos start) {
        // Try a few offsets: directly above, slight offsets, otherwise null
        for (int dy = 1; dy >= -3; dy--) {
            // Heights run from one above down to three below, five blocks in the death column, and
            // a candidate needs air with a solid block under it.
            BlockPos candidate = start.offset(0, dy, 0);
            if (level.getBlockState(candidate).isAir()
                && level.getBlockState(candidate.below()).isSolid()) return candidate;
        }
        // This fallback tries only the four horizontal neighbours at the death height, with the
        // same air-over-solid test and no diagonals.
        int[][] offsets = {{1,0,0}, {-1,0,0}, {0,0,1}, {0,0,-1}};
        for (int[] off : offsets) {
            BlockPos candidate = start.offset(off[0], off[1], off[2]);
            if (level.getBlockState(candidate).isAir()
                && level.getBlockState(candidate.below()).isSolid()) return candidate;
        }
        return null;
    }
}
