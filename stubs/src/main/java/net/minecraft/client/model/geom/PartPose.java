// Stand-in for net.minecraft.client.model.geom.PartPose: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.model.geom;

public record PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
    public static final PartPose ZERO = offsetAndRotation(0, 0, 0, 0, 0, 0);

    public static PartPose offset(float x, float y, float z) { return offsetAndRotation(x, y, z, 0, 0, 0); }

    public static PartPose offsetAndRotation(float x, float y, float z, float xRot, float yRot, float zRot) {
        return new PartPose(x, y, z, xRot, yRot, zRot);
    }
}
