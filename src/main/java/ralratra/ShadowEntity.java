/*
 * Defines a hostile mob through two hooks. createAttributes builds its stats on top of the
 * standard monster set, and registerGoals fills the move and target selectors, where a lower
 * priority number wins when goals compete. It has no wandering goal, so it stays put until it
 * turns toward a player or chases one it has targeted.
 */
package ralratra;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The Shadow: watches, and hits weakly. BloodMoon.makePassive removes its melee and
 * nearest-target goals; other features freeze it with setNoAi.
 */
public class ShadowEntity extends Monster {

    public ShadowEntity(EntityType<? extends ShadowEntity> type, Level world) {
        super(type, world);
    }

    /**
     * Twenty health is ten hearts and two attack damage is one heart. The 32-block follow range
     * matches the look-at range below.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 2.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new FloatGoal(this));
        // False lets it give up the chase once it loses sight of its target, unlike the Shambler's
        // melee goal.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 32.0f));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }
}
