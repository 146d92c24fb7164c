/*
 * Builds and animates a small humanoid mesh. `createBodyLayer` defines a body with head, arm and
 * leg children and a jaw under the head, on a 64×64 texture. The constructor looks those parts up
 * by the same names, so a rename on one side breaks the other. `setupAnim` runs each frame and
 * picks one of three poses from the entity: charging, having any target ("raging"), or idle. Each
 * pose layers sine waves of `ageInTicks` over the walk-cycle swing. Child parts inherit their
 * parent's transform, so body tilts carry the head, jaw and limbs along.
 */
package ralratra;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * Low-poly, broken Screamer model with a hanging jaw.
 * Texture size 64x64.
 */
public class ScreamerModel extends HierarchicalModel<ScreamerEntity> {

    /**
     * Degrees-to-radians factor (π/180). It converts the head yaw and pitch, which arrive in
     * degrees, into the radians that `ModelPart` rotations use.
     */
    private static final float DEG = 0.01745329251994329577F;
    private static final float PI = (float) Math.PI;

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart jaw;
    private final ModelPart armL;
    private final ModelPart armR;
    private final ModelPart legL;
    private final ModelPart legR;

    /**
     * `root` must be the part tree baked from `createBodyLayer`. Each `getChild` name here must
     * match a name added there, or the lookup fails.
     */
    public ScreamerModel(ModelPart root) {
        this.root = root;
        this.body = root.getChild("body");
        this.head = body.getChild("head");
        this.jaw  = head.getChild("jaw");
        this.armL = body.getChild("arm_l");
        this.armR = body.getChild("arm_r");
        this.legL = body.getChild("leg_l");
        this.legR = body.getChild("leg_r");
    }

    @Override
    public ModelPart root() { return root; }

    /**
     * Offsets are relative to each parent's pivot. The body pivots at y 12 and its box reaches 12
     * units up, so the head's offset of -12 sits on top of the body and the arms at -11 hang just
     * below it. The jaw hangs from y -1 of the head with a base tilt of 0.55 rad, which
     * `setupAnim` overwrites every frame.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Body — short, narrow, slightly hunched
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(0, 0)
                        .addBox(-2.5f, -12f, -1.5f, 5, 12, 3),
                PartPose.offset(0, 12f, 0));

        // Head — cube tilted sideways (broken)
        PartDefinition head = body.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(0, 16)
                        .addBox(-3, -6, -3, 6, 6, 6),
                PartPose.offsetAndRotation(0, -12f, 0, -0.15f, 0f, 0.12f));

        // Jaw — open/hang
        head.addOrReplaceChild("jaw",
                CubeListBuilder.create().texOffs(24, 16)
                        .addBox(-2.5f, 0f, -3f, 5, 3, 3),
                PartPose.offsetAndRotation(0, -1f, 0f, 0.55f, 0f, 0f));

        // Arms — stubby broken arms, hanging
        body.addOrReplaceChild("arm_l",
                CubeListBuilder.create().texOffs(0, 32)
                        .addBox(-1f, -1f, -1f, 2, 14, 2),
                PartPose.offsetAndRotation(-3.5f, -11f, 0, -0.4f, 0f, -0.25f));
        // Mirrors the left arm: x offset +3.5 instead of -3.5, roll +0.25 instead of -0.25, and
        // the next 8 texture pixels across.
        body.addOrReplaceChild("arm_r",
                CubeListBuilder.create().texOffs(8, 32)
                        .addBox(-1f, -1f, -1f, 2, 14, 2),
                PartPose.offsetAndRotation(3.5f, -11f, 0, -0.4f, 0f, 0.25f));

        // Legs
        body.addOrReplaceChild("leg_l",
                CubeListBuilder.create().texOffs(16, 32)
                        .addBox(-1f, 0f, -1f, 2, 12, 2),
                PartPose.offset(-1.5f, 0f, 0));
        // Both legs pivot at the body's own pivot and their boxes grow 12 units downward, 1.5
        // units either side of centre.
        body.addOrReplaceChild("leg_r",
                CubeListBuilder.create().texOffs(24, 32)
                        .addBox(-1f, 0f, -1f, 2, 12, 2),
                PartPose.offset(1.5f, 0f, 0));

        // Texture offsets above are in pixels of this 64×64 size, so the image must match it.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(ScreamerEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Charging is tested first in every branch below, so it wins over raging, which only means
        // any target is set.
        boolean charging = entity.isCharging();
        boolean raging   = entity.getTarget() != null;

        // Multiplies leg swing amplitude, giving 3.2 times the normal stride while charging.
        float juke  = charging ? 3.2f  : 1.0f;

        // Body posture — rigid, hunched; charges with skittering angular lurch
        body.xRot = charging
                ? -0.35f + Mth.sin(ageInTicks * 1.4f) * 0.06f
                : raging ? -0.10f
                : 0f;
        // The small roll only oscillates while charging and is zeroed otherwise, so no sway
        // lingers after a charge.
        body.zRot = charging ? Mth.sin(ageInTicks * 0.9f) * 0.04f : 0f;

        // Jerky leg swing — abrupt
        legL.xRot = Mth.cos(limbSwing * 0.6662f) * 1.8f * limbSwingAmount * juke;
        // Adding π puts the right leg in opposite phase to the left. At `limbSwing` 0, amount 1
        // and not charging, the left leg is at 1.8 rad and the right at -1.8.
        legR.xRot = Mth.cos(limbSwing * 0.6662f + PI) * 1.8f * limbSwingAmount * juke;
        if (charging) {
            // Sharp stutter
            legL.xRot += Mth.sin(ageInTicks * 1.2f) * 0.25f;
        }

        // Head tracks, but jitters
        head.yRot = Mth.clamp(netHeadYaw, -55f, 55f) * DEG;
        // Pitch is converted to radians, then 0.15 is subtracted. This matches the forward droop
        // that `createBodyLayer` gives the head, which this assignment would otherwise replace.
        head.xRot = headPitch * DEG - 0.15f;

        // Jaw opens wider when aggressive or charging
        float jawBase;
        if (charging) {
            // Sine of ±0.15 around 1.1 keeps the jaw between 0.95 and 1.25 rad while charging.
            jawBase = 1.1f + Mth.sin(ageInTicks * 1.8f) * 0.15f;
        } else if (raging) {
            // `abs(sin)` spans 0 to 1, so the raging jaw swings between 0.55 and 1.55 rad,
            // snapping shut at each zero crossing.
            float cycle = Mth.abs(Mth.sin(ageInTicks * 0.55f));
            jawBase = 0.55f + cycle * 1.0f;
        } else {
            // A slow, shallow drift between 0.15 and 0.25 rad leaves the jaw barely open when
            // idle.
            jawBase = 0.20f + Mth.sin(ageInTicks * 0.04f) * 0.05f;
        }
        jaw.xRot = jawBase;

        // ---- JERKY / GLITCHED arm motion — sine with discrete snap ----
        if (charging) {
            // Arms flung back, wide, twitching — angular
            armL.xRot = -1.55f + Mth.cos(ageInTicks * 0.85f) * 0.20f;
            armR.xRot = -1.40f + Mth.cos(ageInTicks * 0.85f + 1.1f) * 0.18f;
            armL.zRot = -0.7f  + Mth.sin(ageInTicks * 0.5f) * 0.12f;
            armR.zRot =  0.7f  + Mth.sin(ageInTicks * 0.5f + 1.0f) * 0.12f;
            armL.yRot = Mth.sin(ageInTicks * 0.65f) * 0.15f;
            armR.yRot = Mth.sin(ageInTicks * 0.65f + 0.6f) * 0.15f;

            // Head: violent shake + sudden pitch snaps
            head.yRot += Mth.sin(ageInTicks * 1.3f) * 0.18f;
            head.xRot += Mth.sin(ageInTicks * 1.1f) * 0.18f;
            head.zRot  = Mth.sin(ageInTicks * 0.95f) * 0.30f + 0.12f;
            // Discrete flinch near the sine peaks for a snapping feel
            float spasm = Mth.abs(Mth.sin(ageInTicks * 0.62f));
            // `abs(sin)` exceeds 0.92 only in short windows around each peak. For those frames the
            // fixed offsets jump in and out at once instead of easing.
            if (spasm > 0.92f) {
                head.zRot += 0.45f;
                armL.xRot -= 0.30f;
                armR.xRot -= 0.30f;
            }
        } else if (raging) {
            // Aggressive — arms forward-ready, head tracks with twitch
            armL.xRot = -0.65f + Mth.cos(ageInTicks * 0.10f) * 0.18f;
            armR.xRot = -0.65f + Mth.cos(ageInTicks * 0.10f + 1.2f) * 0.18f;
            armL.zRot = -0.40f + Mth.sin(ageInTicks * 0.20f) * 0.10f;
            armR.zRot =  0.40f + Mth.sin(ageInTicks * 0.20f + 0.7f) * 0.10f;
            head.yRot += Mth.sin(ageInTicks * 0.45f) * 0.10f;
            head.zRot = Mth.sin(ageInTicks * 0.30f) * 0.18f + 0.12f;
            float flick = Mth.abs(Mth.sin(ageInTicks * 0.18f));
            // Above 0.95 the yaw jumps by 0.35 rad, producing a sudden glance at each peak of the
            // slow wave.
            if (flick > 0.95f) head.yRot += 0.35f;
        } else {
            // Idle — slow uncanny twitch, "wrong" hang
            armL.xRot = Mth.cos(limbSwing * 0.6662f + PI) * 0.9f * limbSwingAmount;
            // Arm phases are swapped relative to the legs, so each arm swings opposite the leg on
            // its own side.
            armR.xRot = Mth.cos(limbSwing * 0.6662f) * 0.9f * limbSwingAmount;
            // Idle long-arm hang, slightly skewed for "broken" silhouette
            armL.zRot = -0.15f + Mth.sin(ageInTicks * 0.03f) * 0.08f;
            armR.zRot =  0.15f + Mth.sin(ageInTicks * 0.03f + 1f) * 0.08f;
            // Occasional head-tilt
            head.zRot = Mth.sin(ageInTicks * 0.025f) * 0.08f + 0.12f;
            // Twitchy look-around
            float tic = Mth.abs(Mth.sin(ageInTicks * 0.04f));
            // The 0.985 threshold makes this yaw flick rarer and shorter than the charging and
            // raging snaps.
            if (tic > 0.985f) head.yRot += 0.2f;
        }
    }
}
