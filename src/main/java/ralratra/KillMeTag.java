/*
 * Newly spawned server mobs get a 1.5 percent chance to be marked as cursed, with a visible dark
 * red name from CURSED_NAMES and despawning turned off. When a marked entity is killed by a server
 * player, that player is sent a JumpscarePacket, loses sanity and is awarded the "jumpscared"
 * achievement.
 */
package ralratra;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class KillMeTag {
    private KillMeTag() {}

    private static final String KEY = "ralratra.killme";
    private static final float SPAWN_CHANCE = 0.015f;
    private static final int SANITY_HIT = 12;

    private static final String[] CURSED_NAMES = {
            "KILL ME",
            "help me",
            "here i am",
            "he will find you",
            "01001000 01000101",
            "null",
            "don't",
            "please stop",
            "Day B",
    };

    public static void register() {
        NeoForge.EVENT_BUS.addListener(KillMeTag::onJoin);
        NeoForge.EVENT_BUS.addListener(KillMeTag::onDeath);
    }

    private static void onJoin(EntityJoinLevelEvent event) {
        // Entities reloaded from disk are skipped, so the chance is rolled once per mob and not on
        // every chunk load.
        if (event.loadedFromDisk()) return;
        if (!(event.getLevel() instanceof ServerLevel)) return;
        if (!(event.getEntity() instanceof Mob mob)) return;

        if (mob instanceof ShadowEntity || mob instanceof NullEntity || mob instanceof ShamblerEntity) return;

        RandomSource rnd = mob.getRandom();
        // nextFloat is in [0, 1), so only values below 0.015 go on, about 1.5 in 100 spawns.
        if (rnd.nextFloat() >= SPAWN_CHANCE) return;

        // The flag lives in persistent data, so it stays on the mob after a save and reload and
        // onDeath can still find it.
        mob.getPersistentData().putBoolean(KEY, true);

        String name = CURSED_NAMES[rnd.nextInt(CURSED_NAMES.length)];
        mob.setCustomName(Component.literal(name).withStyle(ChatFormatting.DARK_RED));
        mob.setCustomNameVisible(true);
        mob.setPersistenceRequired();
    }

    private static void onDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (!entity.getPersistentData().getBoolean(KEY)) return;

        // Only deaths credited to a server player cause the jumpscare; any other cause ends here.
        Entity attacker = event.getSource().getEntity();
        if (!(attacker instanceof ServerPlayer player)) return;

        PacketDistributor.sendToPlayer(player, new JumpscarePacket());
        // SANITY_HIT is passed as a percentage amount to drainSanityPercent.
        SanitySystem.drainSanityPercent(player, SANITY_HIT);
        HorrorAchievements.award(player, "jumpscared");
    }
}
