// Stand-in for net.minecraft.world.level.block.SoundType: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
    public static final SoundType STONE = new SoundType(SoundEvents.STONE_STEP);
    public static final SoundType WOOD = new SoundType(SoundEvents.WOOD_STEP);
    public static final SoundType GRASS = new SoundType(SoundEvents.GRASS_STEP);
    public static final SoundType GLASS = new SoundType(SoundEvents.GLASS_STEP);
    public static final SoundType WOOL = new SoundType(SoundEvents.WOOL_STEP);
    public static final SoundType LANTERN = new SoundType(SoundEvents.LANTERN_STEP);
    public static final SoundType METAL = new SoundType(SoundEvents.METAL_STEP);
    public static final SoundType ANVIL = new SoundType(SoundEvents.ANVIL_STEP);
    public static final SoundType BONE_BLOCK = new SoundType(SoundEvents.BONE_BLOCK_STEP);
    public static final SoundType NETHERRACK = new SoundType(SoundEvents.NETHERRACK_STEP);
    public static final SoundType SOUL_SAND = new SoundType(SoundEvents.SOUL_SAND_STEP);
    public static final SoundType SOUL_SOIL = new SoundType(SoundEvents.SOUL_SOIL_STEP);
    public static final SoundType DEEPSLATE = new SoundType(SoundEvents.DEEPSLATE_STEP);
    public static final SoundType BAMBOO_WOOD = new SoundType(SoundEvents.BAMBOO_WOOD_STEP);
    public static final SoundType CHERRY_WOOD = new SoundType(SoundEvents.CHERRY_WOOD_STEP);
    public static final SoundType NETHER_WOOD = new SoundType(SoundEvents.NETHER_WOOD_STEP);
    public static final SoundType COBWEB = new SoundType(SoundEvents.COBWEB_STEP);

    /**
     * Minecraft's SoundType also holds volume, pitch and break, place, hit and fall sounds; this
     * stub keeps only the step sound.
     */
    private final SoundEvent stepSound;

    public SoundType(SoundEvent stepSound) { this.stepSound = stepSound; }

    public SoundEvent getStepSound() { return stepSound; }
}
