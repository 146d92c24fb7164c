// Stand-in for net.minecraft.client.model.PlayerModel: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart leftSleeve, rightSleeve, leftPants, rightPants, jacket;

    /**
     * The slim flag is ignored here, while the real model keeps it.
     */
    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        this.leftSleeve = root.getChild("left_sleeve");
        this.rightSleeve = root.getChild("right_sleeve");
        this.leftPants = root.getChild("left_pants");
        this.rightPants = root.getChild("right_pants");
        this.jacket = root.getChild("jacket");
    }

    public static MeshDefinition createMesh(boolean slim) {
        MeshDefinition mesh = HumanoidModel.createMesh(0.0F);
        PartDefinition root = mesh.getRoot();
        int arm = slim ? 3 : 4;
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48).addBox(-1, -2, -2, arm, 12, 4), PartPose.offset(5, 2, 0));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16).addBox(1 - arm, -2, -2, arm, 12, 4), PartPose.offset(-5, 2, 0));
        root.addOrReplaceChild("left_sleeve", CubeListBuilder.create().texOffs(48, 48).addBox(-1, -2, -2, arm, 12, 4), PartPose.offset(5, 2, 0));
        root.addOrReplaceChild("right_sleeve", CubeListBuilder.create().texOffs(40, 32).addBox(1 - arm, -2, -2, arm, 12, 4), PartPose.offset(-5, 2, 0));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(16, 48).addBox(-2, 0, -2, 4, 12, 4), PartPose.offset(1.9F, 12, 0));
        root.addOrReplaceChild("left_pants", CubeListBuilder.create().texOffs(0, 48).addBox(-2, 0, -2, 4, 12, 4), PartPose.offset(1.9F, 12, 0));
        root.addOrReplaceChild("right_pants", CubeListBuilder.create().texOffs(0, 32).addBox(-2, 0, -2, 4, 12, 4), PartPose.offset(-1.9F, 12, 0));
        root.addOrReplaceChild("jacket", CubeListBuilder.create().texOffs(16, 32).addBox(-4, 0, -2, 8, 12, 4), PartPose.ZERO);
        return mesh;
    }

    @Override
    protected List<ModelPart> parts() {
        List<ModelPart> all = new ArrayList<>(super.parts());
        all.addAll(List.of(leftSleeve, rightSleeve, leftPants, rightPants, jacket));
        return all;
    }

    /**
     * Overlays copy only xRot from their limbs, and the jacket never follows the body; the real
     * model copies each overlay's whole pose.
     */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        leftSleeve.xRot = leftArm.xRot;
        rightSleeve.xRot = rightArm.xRot;
        leftPants.xRot = leftLeg.xRot;
        rightPants.xRot = rightLeg.xRot;
    }
}
