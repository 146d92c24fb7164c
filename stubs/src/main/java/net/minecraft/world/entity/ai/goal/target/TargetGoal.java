// Stand-in for net.minecraft.world.entity.ai.goal.target.TargetGoal: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/** Keeps the mob's target while it stays alive, attackable and within follow range. */
public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;

    protected TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    /** Living, and not a player in creative or spectator mode. */
    public static boolean isAttackable(LivingEntity e) {
        return e.isAlive() && !(e instanceof Player p && (p.isCreative() || p.isSpectator()));
    }

    protected double getFollowDistance() { return mob.getAttributeValue(Attributes.FOLLOW_RANGE); }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        // mustSee is not rechecked here; vanilla drops a target unseen for too long.
        if (target == null || !isAttackable(target) || target.level() != mob.level()) return false;
        double range = getFollowDistance();
        return mob.distanceToSqr(target) <= range * range;
    }

    @Override public void stop() { mob.setTarget(null); }
}
