// Stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** Straight-line walking: each tick the mob heads for the goal at its speed attribute times the modifier, in blocks per tick. */
public class PathNavigation {
    private final Mob mob;
    private Entity targetEntity;
    private Vec3 targetPos;
    private double speedModifier;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(Entity entity, double speedModifier) {
        this.targetEntity = entity;
        this.targetPos = null;
        this.speedModifier = speedModifier;
        // Always true here; vanilla returns false when no path is found.
        return true;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        this.targetEntity = null;
        this.targetPos = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        return true;
    }

    public void stop() {
        targetEntity = null;
        targetPos = null;
    }

    public boolean isDone() { return targetEntity == null && targetPos == null; }

    public void tick() {
        if (isDone()) return;
        if (targetEntity != null && (!targetEntity.isAlive() || targetEntity.level() != mob.level())) { stop(); return; }
        Vec3 goal = targetEntity != null ? targetEntity.position() : targetPos;
        double dx = goal.x - mob.getX(), dz = goal.z - mob.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double arrive = targetEntity != null ? (mob.getBbWidth() + targetEntity.getBbWidth()) / 2.0 : 0.5;
        if (dist <= arrive) { stop(); return; }
        // A mob can't walk in the air: a push that lifts it (knockback, a setDeltaMovement) plays out
        // until it lands, then walking resumes.
        if (!mob.onGround() && !mob.isInWater()) return;
        double step = Math.min(mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier, dist - arrive);
        mob.setDeltaMovement(dx / dist * step, mob.getDeltaMovement().y, dz / dist * step);
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        mob.setYRot(yaw);
        mob.setYBodyRot(yaw);
    }
}
