package ralratra;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * DayProgression — world-conditional whisper beats tied to in-game day.
 *
 * Each milestone fires once per player (server stores the last announced
 * milestone day in the player's persistent-data NBT). Messages escalate
 * from atmospheric grief to outright terror so the late game reads
 * differently from a fresh spawn.
 *
 * Day = (dayTime / 24000) + 1.
 */
public final class DayProgression {

    /**
     * Static holder only; state lives in player persistent data.
     */
    private DayProgression() {}

    /** Persistent-data key for the per-player last-milestone counter. */
    private static final String NBT_KEY = "ralratra_milestone_day";

    /**
     * Must stay in ascending day order; onTick records the last one announced, and a later-sorted
     * smaller day would then be skipped.
     */
    private record Milestone(int day, String message, ChatFormatting color) {}

    private static final Milestone[] MILESTONES = {
        new Milestone(1, "day 1. this is not the first time someone started here. it never is.", ChatFormatting.GRAY),
        new Milestone(2, "day 2. he wrote the first lines so the silence would have a voice he recognized.", ChatFormatting.GRAY),
        new Milestone(3, "day 3. the code learned the sound of his friend's voice. then it got better at it than he ever was.", ChatFormatting.GRAY),
        new Milestone(6, "day 6. check your front door. someone else already placed the torch there.", ChatFormatting.DARK_GRAY),
        new Milestone(9, "day 9. it stands at the treeline. it has been practicing how to stand like a person.", ChatFormatting.DARK_GRAY),
        new Milestone(12, "day 12. messages you did not send. the punctuation is too kind. he never used punctuation like that.", ChatFormatting.DARK_RED),
        new Milestone(15, "day 15. your username was in the code. so was someone else's. the one the file thinks you need.", ChatFormatting.DARK_RED),
        new Milestone(18, "day 18. it writes on walls now. it spells the names you only ever wrote in singleplayer worlds you deleted.", ChatFormatting.DARK_RED),
        new Milestone(21, "day 21. m4rcus figured it out. then the page tore. the next sentence was written in a handwriting that wasn't his.", ChatFormatting.RED),
        new Milestone(24, "day 24. you will start losing hours. you will find them later, full of things you don't remember building.", ChatFormatting.RED),
        new Milestone(27, "day 27. the voices know a name you never told anyone. they say it like they are trying to comfort you.", ChatFormatting.RED),
        new Milestone(30, "day 30. this is where m4rcus stopped writing. he did not disappear. he just stopped needing to warn anyone.", ChatFormatting.DARK_RED),
        new Milestone(33, "day 33. you are past him now. the people who come after day 30 do not leave notes. they leave the lights on for the ones still coming.", ChatFormatting.DARK_RED),
        new Milestone(40, "day 40. the seven are watching the eighth. they are not waiting anymore. they are making room.", ChatFormatting.RED),
        new Milestone(50, "day 50. you should not have lasted this long. the file gets heavier with every new name that learns how to be quiet.", ChatFormatting.DARK_RED),
        new Milestone(66, "day 66. you are no longer the player. you are the file. and files do not get to choose when they are opened.", ChatFormatting.DARK_RED)
    };

    public static void register() {
        NeoForge.EVENT_BUS.addListener(DayProgression::onTick);
        // Persistent data does not pass to the new player after death, so the last milestone is copied.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.Clone event) -> event.getEntity().getPersistentData()
                .putInt(NBT_KEY, event.getOriginal().getPersistentData().getInt(NBT_KEY)));
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Runs once every 100 ticks, offset by 7, so players are checked at ticks 7, 107, 207 and
        // so on.
        if (player.tickCount % 100 != 7) return;
        if (!player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        // Day in Minecraft is dayTime / 24000. We add 1 so the count
        // starts at day 1 (i.e. "day 2" starts at dayTime = 24000).
        int currentDay = (int) (level.getDayTime() / 24000L) + 1;
        // getInt returns 0 when the key is absent, so a new player starts before day 1.
        int lastMilestone = player.getPersistentData().getInt(NBT_KEY);
        // After a long gap every missed milestone announces in one pass, in order, each with its
        // own sound.
        for (Milestone m : MILESTONES) {
            // Monotonic: rolling time back never re-announces, because the stored day only grows.
            if (m.day() > lastMilestone && currentDay >= m.day()) {
                announce(player, m);
                player.getPersistentData().putInt(NBT_KEY, m.day());
            }
        }
    }

    private static void announce(ServerPlayer player, Milestone m) {
        player.sendSystemMessage(Component.literal("<Whisper> " + m.message())
                .withStyle(m.color(), ChatFormatting.ITALIC));
        // Heartbeat sound: pitch drops as the day climbs so the late-game
        // beats hit harder.
        float pitch = Math.max(0.4f, 1.0f - (m.day() / 80f));
        player.playNotifySound(SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, 0.6f, pitch);
        // Adds the roar on days 30, 33, 40, 50 and 66.
        if (m.day() >= 30) {
            player.playNotifySound(SoundEvents.WARDEN_ROAR, SoundSource.HOSTILE, 0.4f, 0.5f);
        }
        // Achievements for reaching day 30 and day 66.
        if (m.day() == 30) {
            HorrorAchievements.award(player, "survived_30");
            player.sendSystemMessage(Component.literal("— a page turns somewhere —")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        } else if (m.day() == 66) {
            HorrorAchievements.award(player, "the_file");
            player.sendSystemMessage(Component.literal("— a page turns somewhere —")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    /** The day of the last milestone announced to this player (0 if none). */
    public static int getMilestoneDay(ServerPlayer player) {
        return player.getPersistentData().getInt(NBT_KEY);
    }
}
