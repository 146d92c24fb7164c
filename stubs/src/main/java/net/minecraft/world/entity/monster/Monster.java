// Stand-in for net.minecraft.world.entity.monster.Monster: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

public abstract class Monster extends PathfinderMob {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.xpReward = 5;
    }

    public static AttributeSupplier.Builder createMonsterAttributes() {
        return Mob.createMobAttributes().add(Attributes.ATTACK_DAMAGE);
    }

    @Override public SoundSource getSoundSource() { return SoundSource.HOSTILE; }

    /**
     * Monsters spawn in the dark on solid ground: no block light, and sky light (dimmed by 11 at
     * night) low enough against a random roll, as vanilla's darkness check does.
     */
    public static boolean checkMonsterSpawnRules(EntityType<? extends Monster> type, ServerLevel level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        // Difficulty is not checked; vanilla never spawns monsters on peaceful.
        if (!level.getBlockState(pos.below()).isSolid()) return false;
        if (spawnType == MobSpawnType.SPAWNER) return true;
        int sky = level.getBrightness(LightLayer.SKY, pos);
        if (sky > random.nextInt(32)) return false;
        if (level.getBrightness(LightLayer.BLOCK, pos) > 0) return false;
        long time = level.getDayTime() % 24000L;
        boolean night = time >= 13000L && time < 23000L;
        return (night ? Math.max(0, sky - 11) : sky) <= random.nextInt(8);
    }
}
