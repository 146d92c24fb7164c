// Stand-in for net.minecraft.world.entity.ai.control.LookControl: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    private double wantedX, wantedY, wantedZ;
    private float yMaxRotSpeed = 10.0F;
    private float xMaxRotAngle = 40.0F;
    private int lookAtCooldown;

    public LookControl(Mob mob) { this.mob = mob; }

    public void setLookAt(Entity entity) { setLookAt(entity.getX(), entity.getEyeY(), entity.getZ()); }
    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ(), yMaxRotSpeed, xMaxRotAngle);
    }
    public void setLookAt(double x, double y, double z) { setLookAt(x, y, z, 10.0F, 40.0F); }
    public void setLookAt(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        wantedX = x; wantedY = y; wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        lookAtCooldown = 2;
    }

    /** Turns the head toward the wanted point, at most the given degrees per tick. */
    public void tick() {
        // With no look pending this returns and leaves head yaw and pitch as they are; vanilla's
        // tick instead turns the head back toward the body by up to 10 degrees and resets pitch.
        if (lookAtCooldown <= 0) return;
        lookAtCooldown--;
        double dx = wantedX - mob.getX(), dy = wantedY - mob.getEyeY(), dz = wantedZ - mob.getZ();
        double horiz = Math.sqrt(dx * dx + dz * dz);
        if (horiz < 1.0E-5 && Math.abs(dy) < 1.0E-5) return;
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, horiz));
        mob.setYHeadRot(rotateTowards(mob.getYHeadRot(), yaw, yMaxRotSpeed));
        mob.setXRot(rotateTowards(mob.getXRot(), pitch, xMaxRotAngle));
    }

    static float rotateTowards(float from, float to, float max) {
        float diff = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
        return from + Math.max(-max, Math.min(max, diff));
    }
}
