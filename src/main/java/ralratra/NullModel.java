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
 * Gangly humanoid horror: tall head, narrow jaw, long torso, four-fingered
 * hands on long forearms, and jointed legs with feet. Idle has constant
 * fidgets; walking swings the arms and legs. When {@code null} has a target
 * the jaw chatters, the arms rise and the head twitches.
 */
public class NullModel extends HierarchicalModel<NullEntity> {
    private static final float DEG = 0.017453292F; // degrees → radians
    private static final float PI = 3.1415927F;        // half-cycle for left/right swap
    private static final float HEAD_TILT = 0.12217305F;

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart neck;
    private final ModelPart head;
    private final ModelPart jaw;
    private final ModelPart armUL;
    private final ModelPart armFL;
    private final ModelPart handL;
    private final ModelPart armUR;
    private final ModelPart armFR;
    private final ModelPart handR;
    private final ModelPart legUL;
    private final ModelPart legLL;
    private final ModelPart footL;
    private final ModelPart legUR;
    private final ModelPart legLR;
    private final ModelPart footR;

    /**
     * Child names must match the strings built in createBodyLayer, e.g. buildArm(body, "ul", ...)
     * creates "arm_ul". Legs hang from "root", not "body", so the body bob and twist never move
     * the legs.
     */
    public NullModel(ModelPart part) {
        this.root = part;
        ModelPart r = part.getChild("root");
        this.body = r.getChild("body");
        this.neck = body.getChild("neck");
        this.head = neck.getChild("head");
        this.jaw = head.getChild("jaw");
        this.armUL = body.getChild("arm_ul");
        this.armFL = armUL.getChild("arm_fl");
        this.handL = armFL.getChild("hand_l");
        this.armUR = body.getChild("arm_ur");
        this.armFR = armUR.getChild("arm_fr");
        this.handR = armFR.getChild("hand_r");
        this.legUL = r.getChild("leg_ul");
        this.legLL = legUL.getChild("leg_ll");
        this.footL = legLL.getChild("foot_l");
        this.legUR = r.getChild("leg_ur");
        this.legLR = legUR.getChild("leg_lr");
        this.footR = legLR.getChild("foot_r");
    }

    @Override
    public ModelPart root() {
        return root;
    }

    /**
     * The root offset of 24 puts the model origin at the feet line. The body pivot sits at -40,
     * the same height as the hips. Thigh 22 plus shin 18 is 40, so the ankle lands back on the
     * root line.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.getRoot().addOrReplaceChild("root",
                CubeListBuilder.create(),
                PartPose.offset(0f, 24f, 0f));

        // Limbs and body share one texture region on a 128x64 sheet.
        
        // Main Body
        PartDefinition body = r.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3f, -24f, -2f, 6f, 24f, 4f)
                // Stomach sag
                .texOffs(0, 0).addBox(-4f, -22f, -2.5f, 8f, 8f, 1f)
                // Ribcage highlight
                .texOffs(0, 0).addBox(-1f, -22f, 1.6f, 2f, 20f, 1f)
                // Shoulders
                .texOffs(0, 0).addBox(-4.5f, -24f, -2f, 9f, 3f, 4f),
                PartPose.offset(0f, -40f, 0f));

        // Long neck
        PartDefinition neck = body.addOrReplaceChild("neck", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-1.5f, -8f, -1.5f, 3f, 8f, 3f),
                PartPose.offsetAndRotation(0f, -24f, 0f, -0.12f, 0, 0));

        // Elongated head facing forward (-Z)
        PartDefinition head = neck.addOrReplaceChild("head", CubeListBuilder.create()
                // Skull
                .texOffs(0, 0).addBox(-3.5f, -11f, -3f, 7f, 10f, 5f) // Long oval
                // Brow/Nose ledge
                .texOffs(0, 0).addBox(-3.5f, -8f, -3.6f, 7f, 2f, 1f)
                // Jaw upper bone
                .texOffs(0, 0).addBox(-2.5f, -3f, -3.5f, 5f, 3f, 1f),
                PartPose.offsetAndRotation(0f, -8f, 0f, 0, 0, HEAD_TILT));

        // Lower jaw block
        head.addOrReplaceChild("jaw", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-2.5f, 0f, -3.4f, 5f, 3f, 3f),
                PartPose.offset(0f, -1f, 0f));

        // Eye cubes use their own texture region.
        head.addOrReplaceChild("eye_l", CubeListBuilder.create()
                .texOffs(100, 0).addBox(-0.5f, -1f, -0.5f, 1f, 2f, 1f),
                PartPose.offset(-1.7f, -6f, -3.15f));
        head.addOrReplaceChild("eye_r", CubeListBuilder.create()
                .texOffs(100, 0).addBox(-0.5f, -1f, -0.5f, 1f, 2f, 1f),
                PartPose.offset(1.7f, -6f, -3.15f));

        // Arms hang off the shoulders.
        buildArm(body, "ul", "fl", "l", -4.2f);
        buildArm(body, "ur", "fr", "r", 4.2f);

        // 2-joint legs with feet.
        buildLeg(r, "ul", "ll", "l", -2.6f);
        buildLeg(r, "ur", "lr", "r", 2.6f);

        // The 128x64 size must match the texture image, and the eye region at u=100 must fit
        // inside it.
        return LayerDefinition.create(mesh, 128, 64);
    }

    /**
     * Each joint pivots at the top of its box. The forearm is offset 17 down the upper arm, and
     * the hand 17 down the forearm, so one arm reaches 34 plus the hand and fingers.
     */
    private static void buildArm(PartDefinition body, String upPref, String fcPref,
                                  String handPref, float xOff) {
        PartDefinition up = body.addOrReplaceChild("arm_" + upPref, CubeListBuilder.create()
                .texOffs(0, 0).addBox(-1.5f, 0f, -1.5f, 3f, 17f, 3f),
                PartPose.offset(xOff, -22f, 0f));
        PartDefinition fc = up.addOrReplaceChild("arm_" + fcPref, CubeListBuilder.create()
                .texOffs(0, 0).addBox(-1.2f, 0f, -1.2f, 2f, 17f, 2f),
                PartPose.offset(0f, 17f, 0f));
        PartDefinition hc = fc.addOrReplaceChild("hand_" + handPref, CubeListBuilder.create()
                .texOffs(0, 0).addBox(-1f, 0f, -1f, 2f, 2f, 2f),
                PartPose.offset(0f, 17f, 0f));
        // Four long fingers on the palm
        for (int i = 0; i < 4; i++) {
            // fx gives -1.0, -0.3, 0.4 and 1.1 across the palm. The splay 0.1*(i-1.5) gives -0.15,
            // -0.05, 0.05 and 0.15 rad, so the fingers fan symmetrically.
            float fx = -1.0f + i * 0.7f;
            hc.addOrReplaceChild("finger_" + handPref + i, CubeListBuilder.create()
                    .texOffs(0, 0).addBox(-0.3f, 0f, -0.3f, 1f, 5f, 1f),
                    PartPose.offsetAndRotation(fx, 2f, 0f, 0.1f * (i - 1.5f), 0, 0));
        }
    }

    /**
     * The lower-leg box starts at the knee pivot, 22 below the hip, and the foot box reaches
     * forward to z = -3.5.
     */
    private static void buildLeg(PartDefinition r, String upPref, String llPref,
                                  String footPref, float xOff) {
        PartDefinition up = r.addOrReplaceChild("leg_" + upPref, CubeListBuilder.create()
                .texOffs(0, 0).addBox(-1.6f, 0f, -1.6f, 3f, 22f, 3f),
                PartPose.offset(xOff, -40f, 0f)); // Hip at waist
        PartDefinition ll = up.addOrReplaceChild("leg_" + llPref, CubeListBuilder.create()
                .texOffs(0, 0).addBox(-1.3f, 0f, -1.3f, 3f, 18f, 3f),
                PartPose.offset(0f, 22f, 0f)); // Knee
        ll.addOrReplaceChild("foot_" + footPref, CubeListBuilder.create()
                .texOffs(0, 0).addBox(-1.5f, 0f, -3.5f, 3f, 2f, 5f), // Foot goes forward
                PartPose.offset(0f, 18f, 0f)); // Ankle
    }

    @Override
    public void setupAnim(NullEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        boolean raging = entity.isAggressive();
        // attackTime comes from the base model. It is above zero only while a melee swing is
        // playing.
        float atk = attackTime;

        // Walk amplitude, clamped to 1.
        float amp = Math.min(1.0F, limbSwingAmount * 1.4F);

        // Stride phase; the idle sway runs faster while raging.
        float sw = limbSwing * 0.6F;
        // This only speeds up one idle sway term below. Stride speed is unchanged.
        float sprintMul = raging ? 1.6F : 1.0F;

        // --- Reset transforms to the baked rest pose so we don't accumulate ---
        body.x = 0f; body.y = -40f; body.zRot = 0f; body.yRot = 0f; body.xRot = 0f;
        // NB: we do NOT zero out limb positions; they get rewritten each frame.

        // Legs: thighs swing opposite each other, shins bend on one half of
        // the stride, feet counter the leg angle.
        legUL.xRot = Mth.cos(sw) * 1.05f * amp;
        // Adding PI puts the right leg half a stride behind the left, so the two mirror each
        // other.
        legUR.xRot = Mth.cos(sw + PI) * 1.05f * amp;
        // Clamping at zero keeps the knee bending one way only. For half the stride the shin stays
        // straight.
        legLL.xRot = Math.max(0, Mth.sin(sw)) * 1.25f * amp;
        legLR.xRot = Math.max(0, Mth.sin(sw + PI)) * 1.25f * amp;
        // The foot tilts against the thigh and shin, so it stays roughly flat.
        footL.xRot = -legUL.xRot * 0.4f - legLL.xRot * 0.3f;
        footR.xRot = -legUR.xRot * 0.4f - legLR.xRot * 0.3f;

        // Arms: counter-swing to the legs.
        armUL.xRot = Mth.cos(sw + PI) * 0.6f * amp;
        armUR.xRot = Mth.cos(sw) * 0.6f * amp;
        armFL.xRot = Math.max(0, Mth.sin(sw + PI)) * 0.5f * amp;
        armFR.xRot = Math.max(0, Mth.sin(sw)) * 0.5f * amp;

        // Body: offset bob, slight twist with stride, pelvis sway.
        body.y = -40f - Math.abs(Mth.sin(sw)) * 1.6f * amp;
        body.yRot = Mth.sin(sw) * 0.06f * amp;
        body.zRot = Mth.sin(sw * 2f) * 0.03f * amp;

        // ---- Idle life (strongest when stationary) ----
        float idleW = 1f - amp * 0.7f;
        body.xRot += Mth.sin(ageInTicks * 0.035f) * 0.02f * idleW;
        body.zRot += Mth.sin(ageInTicks * 0.028f * sprintMul) * 0.035f * idleW;
        body.x += Mth.sin(ageInTicks * 0.022f) * 0.6f * idleW;
        // These are plain assignments, so they clear last frame's value. The += lines that follow
        // build on the walk angles set above.
        armUL.zRot = 0.05f + Mth.sin(ageInTicks * 0.03f) * 0.05f * idleW;
        armUR.zRot = -0.05f - Mth.sin(ageInTicks * 0.03f + 1.1f) * 0.05f * idleW;
        armUL.xRot += Mth.cos(ageInTicks * 0.045f) * 0.05f * idleW;
        armUR.xRot += Mth.cos(ageInTicks * 0.045f + 0.8f) * 0.05f * idleW;
        // The constant 0.12 rad keeps the elbows slightly bent even at rest.
        armFL.xRot += 0.12f + Mth.cos(ageInTicks * 0.04f) * 0.05f * idleW;
        armFR.xRot += 0.12f + Mth.cos(ageInTicks * 0.04f + 0.7f) * 0.05f * idleW;
        // Yaw is clamped to ±55°, so a netHeadYaw of 90 becomes about 0.96 rad.
        head.yRot = Mth.clamp(netHeadYaw, -55f, 55f) * DEG
                + Mth.sin(ageInTicks * 0.05f) * 0.05f * idleW;
        head.xRot = headPitch * DEG + Mth.cos(ageInTicks * 0.045f) * 0.04f * idleW;

        // Constant 7° head tilt plus a slow wobble.
        head.zRot = HEAD_TILT + Mth.sin(ageInTicks * 0.04f) * 0.06f * idleW;

        // Neck sways slightly.
        neck.xRot = -0.12f + Mth.sin(ageInTicks * 0.05f) * 0.02f * idleW;

        // Jaw at rest: slight relaxed open ~0.06 rad; snaps wider when chasing.
        float baseJaw = 0.06f;
        // While raging the jaw opens between 0.06 and 0.51 rad.
        jaw.xRot = baseJaw + (raging
                ? Math.abs(Mth.sin(ageInTicks * 0.35f)) * 0.45f     // chatters/hisses
                : Mth.sin(ageInTicks * 0.02f) * 0.03f);

        // --- Rage override: raise arms, head twitches at odd intervals ---
        if (raging) {
            head.yRot += Mth.sin(ageInTicks * 0.95f) * 0.05f;
            head.xRot += Mth.cos(ageInTicks * 0.8f) * 0.04f;
            body.zRot += Mth.sin(ageInTicks * 0.5f) * 0.02f;
            // Raise the arms up like grasping at/towards the target
            armUL.xRot -= 0.25f;
            armUR.xRot -= 0.25f;
            armFL.xRot += 0.35f;
            armFR.xRot += 0.35f;
            // Occasional sharp head jerk
            float spasm = Math.abs(Mth.sin(ageInTicks * 0.62f));
            // |sin| is above 0.94 for about 22% of each roughly 5-tick period, so the jerk lasts
            // about one tick each time.
            if (spasm > 0.94f) {
                head.zRot += 0.3f;
                armUL.xRot -= 0.2f;
                armUR.xRot -= 0.2f;
            }
        }

        // ---- Melee impulse: swing shoulders, slam arms, bob head ----
        if (atk > 0f) {
            // k is 0 at the start and end of the swing and peaks at 1 when atk is 0.5, so the pose
            // returns smoothly.
            float k = Mth.sin(atk * PI);
            armUL.xRot -= k * 1.45f;
            armUR.xRot -= k * 1.25f;
            armFL.xRot += k * 0.7f;
            armFR.xRot += k * 0.7f;
            armUL.zRot -= k * 0.2f;
            armUR.zRot += k * 0.2f;
            body.xRot += k * 0.16f;
            head.xRot += k * 0.22f;
            jaw.xRot += k * 0.5f;
        }
    }
}
