// Stand-in for net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.material.Fluids;

/** Now and then (1 in 120 ticks) walks to a random dry spot up to 10 blocks away. */
public class WaterAvoidingRandomStrollGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;
    private double wantedX, wantedY, wantedZ;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (mob.getRandom().nextInt(120) != 0) return false;
        wantedX = mob.getX() + mob.getRandom().nextInt(21) - 10;
        // The spot keeps the mob's height; vanilla also searches 7 blocks up or down.
        wantedY = mob.getY();
        wantedZ = mob.getZ() + mob.getRandom().nextInt(21) - 10;
        return !mob.level().getFluidState(BlockPos.containing(wantedX, wantedY, wantedZ)).is(Fluids.WATER);
    }

    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }

    @Override public void start() { mob.getNavigation().moveTo(wantedX, wantedY, wantedZ, speedModifier); }

    @Override public void stop() { mob.getNavigation().stop(); }
}
