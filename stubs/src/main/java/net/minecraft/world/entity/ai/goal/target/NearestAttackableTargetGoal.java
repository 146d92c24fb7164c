// Stand-in for net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** About every ten ticks picks the nearest attackable entity of the class within follow range (4 blocks up or down). */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (mob.getRandom().nextInt(10) != 0) return false;
        double range = getFollowDistance();
        target = mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, 4.0, range),
                        e -> e != mob && isAttackable(e) && mob.distanceToSqr(e) <= range * range
                                && (!mustSee || mob.hasLineOfSight(e)))
                .stream().min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return target != null;
    }

    @Override
    public void start() {
        mob.setTarget(target);
    }
}
