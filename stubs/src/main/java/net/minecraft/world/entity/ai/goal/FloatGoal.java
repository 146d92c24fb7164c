// Stand-in for net.minecraft.world.entity.ai.goal.FloatGoal: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

/** Keeps the mob swimming up while it is in water. */
public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP));
    }

    /**
     * Unlike vanilla, lava is ignored here.
     */
    @Override public boolean canUse() { return mob.isInWater(); }

    @Override
    public void tick() {
        if (mob.getRandom().nextFloat() < 0.8F) mob.setDeltaMovement(mob.getDeltaMovement().add(0.0, 0.04, 0.0));
    }
}
