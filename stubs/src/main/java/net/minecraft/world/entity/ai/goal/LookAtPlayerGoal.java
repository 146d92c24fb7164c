// Stand-in for net.minecraft.world.entity.ai.goal.LookAtPlayerGoal: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Now and then (2% of ticks) looks at the nearest entity of the given class for two to four seconds. */
public class LookAtPlayerGoal extends Goal {
    private final Mob mob;
    private final Class<? extends LivingEntity> lookAtType;
    private final float lookDistance;
    private LivingEntity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob.getRandom().nextFloat() >= 0.02F) return false;
        if (mob.getTarget() != null) {
            lookAt = mob.getTarget();
        } else {
            // Any living entity of the class inside the box counts; vanilla's goal also requires
            // the mob to see it and to be within the look distance, not only inside the box.
            lookAt = mob.level().getEntitiesOfClass(lookAtType, mob.getBoundingBox().inflate(lookDistance, 3.0, lookDistance),
                            e -> e != mob && e.isAlive())
                    .stream().min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        }
        return lookAt != null;
    }

    @Override
    public boolean canContinueToUse() {
        return lookAt.isAlive() && mob.distanceToSqr(lookAt) <= (double) lookDistance * lookDistance && lookTime > 0;
    }

    @Override public void start() { lookTime = 40 + mob.getRandom().nextInt(40); }

    @Override public void stop() { lookAt = null; }

    @Override
    public void tick() {
        mob.getLookControl().setLookAt(lookAt.getX(), lookAt.getEyeY(), lookAt.getZ());
        lookTime--;
    }
}
