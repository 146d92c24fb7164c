// Stand-in for net.minecraft.world.level.block.Blocks: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.BlockBehaviour.Properties.of;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    /**
     * Most entries here are plain Block objects, unlike Minecraft, where air, stairs, fences,
     * walls, panes, torches, furnaces and skulls have their own subclasses; here their default
     * states carry no properties, so facing, waterlogged or lit values are not modelled.
     */
    public static final Block AIR = register("air", new Block(of().air().noCollission().replaceable()));
    public static final Block BEDROCK = register("bedrock", new Block(of().strength(-1f)));
    public static final Block STONE = register("stone", new Block(of().strength(1.5f)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(of().strength(0.6f).sound(SoundType.GRASS)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(of().strength(2f)));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", new Block(of().strength(2f)));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(of().strength(1.5f)));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", new Block(of().strength(1.5f)));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", new Block(of().strength(1.5f)));
    public static final Block SMOOTH_STONE = register("smooth_stone", new Block(of().strength(2f)));
    public static final Block DEEPSLATE = register("deepslate", new Block(of().strength(3f).sound(SoundType.DEEPSLATE)));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", new Block(of().strength(3.5f).sound(SoundType.DEEPSLATE)));
    public static final Block NETHERRACK = register("netherrack", new Block(of().strength(0.4f).sound(SoundType.NETHERRACK)));
    public static final Block SOUL_SAND = register("soul_sand", new Block(of().strength(0.5f).sound(SoundType.SOUL_SAND)));
    public static final Block SOUL_SOIL = register("soul_soil", new Block(of().strength(0.5f).sound(SoundType.SOUL_SOIL)));
    public static final Block BONE_BLOCK = register("bone_block", new Block(of().strength(2f).sound(SoundType.BONE_BLOCK)));
    public static final Block GLOWSTONE = register("glowstone", new Block(of().strength(0.3f).sound(SoundType.GLASS).lightLevel(s -> 15)));
    public static final Block SEA_LANTERN = register("sea_lantern", new Block(of().strength(0.3f).sound(SoundType.GLASS).lightLevel(s -> 15)));
    public static final Block LODESTONE = register("lodestone", new Block(of().strength(3.5f).sound(SoundType.METAL)));
    public static final Block GLASS = register("glass", new Block(of().strength(0.3f).sound(SoundType.GLASS).noOcclusion()));
    public static final Block GLASS_PANE = register("glass_pane", new Block(of().strength(0.3f).sound(SoundType.GLASS).noOcclusion()));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(of().strength(2f).sound(SoundType.WOOD)));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(of().strength(2f).sound(SoundType.WOOD)));
    public static final Block BIRCH_PLANKS = register("birch_planks", new Block(of().strength(2f).sound(SoundType.WOOD)));
    public static final Block JUNGLE_PLANKS = register("jungle_planks", new Block(of().strength(2f).sound(SoundType.WOOD)));
    public static final Block ACACIA_PLANKS = register("acacia_planks", new Block(of().strength(2f).sound(SoundType.WOOD)));
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", new Block(of().strength(2f).sound(SoundType.WOOD)));
    public static final Block MANGROVE_PLANKS = register("mangrove_planks", new Block(of().strength(2f).sound(SoundType.WOOD)));
    public static final Block CHERRY_PLANKS = register("cherry_planks", new Block(of().strength(2f).sound(SoundType.CHERRY_WOOD)));
    public static final Block BAMBOO_PLANKS = register("bamboo_planks", new Block(of().strength(2f).sound(SoundType.BAMBOO_WOOD)));
    public static final Block CRIMSON_PLANKS = register("crimson_planks", new Block(of().strength(2f).sound(SoundType.NETHER_WOOD)));
    public static final Block WARPED_PLANKS = register("warped_planks", new Block(of().strength(2f).sound(SoundType.NETHER_WOOD)));
    public static final Block OAK_LOG = register("oak_log", new Block(of().strength(2f).sound(SoundType.WOOD)));
    public static final Block SPRUCE_LOG = register("spruce_log", new Block(of().strength(2f).sound(SoundType.WOOD)));
    public static final Block BIRCH_LOG = register("birch_log", new Block(of().strength(2f).sound(SoundType.WOOD)));
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", new Block(of().strength(2f).sound(SoundType.WOOD)));
    public static final Block OAK_STAIRS = register("oak_stairs", new Block(of().strength(2f).sound(SoundType.WOOD).noOcclusion()));
    public static final Block SPRUCE_STAIRS = register("spruce_stairs", new Block(of().strength(2f).sound(SoundType.WOOD).noOcclusion()));
    public static final Block STONE_BRICK_STAIRS = register("stone_brick_stairs", new Block(of().strength(1.5f).noOcclusion()));
    public static final Block OAK_FENCE = register("oak_fence", new Block(of().strength(2f).sound(SoundType.WOOD).noOcclusion()));
    public static final Block COBBLESTONE_WALL = register("cobblestone_wall", new Block(of().strength(2f).noOcclusion()));
    public static final Block WHITE_WOOL = register("white_wool", new Block(of().strength(0.8f).sound(SoundType.WOOL)));
    public static final Block RED_WOOL = register("red_wool", new Block(of().strength(0.8f).sound(SoundType.WOOL)));
    public static final Block BLACK_CONCRETE = register("black_concrete", new Block(of().strength(1.8f)));
    public static final Block BLACK_WOOL = register("black_wool", new Block(of().strength(0.8f).sound(SoundType.WOOL)));
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(of().strength(2.5f).sound(SoundType.WOOD)));
    public static final Block FURNACE = register("furnace", new Block(of().strength(3.5f)));
    public static final Block BLAST_FURNACE = register("blast_furnace", new Block(of().strength(3.5f)));
    public static final Block SMOKER = register("smoker", new Block(of().strength(3.5f)));
    public static final Block BARREL = register("barrel", new Block(of().strength(2.5f).sound(SoundType.WOOD)));
    public static final Block BOOKSHELF = register("bookshelf", new Block(of().strength(1.5f).sound(SoundType.WOOD)));
    public static final Block ANVIL = register("anvil", new Block(of().strength(5f).sound(SoundType.ANVIL).noOcclusion()));
    public static final Block ENCHANTING_TABLE = register("enchanting_table", new Block(of().strength(5f).lightLevel(s -> 7).noOcclusion()));
    public static final Block TORCH = register("torch", new Block(of().noCollission().sound(SoundType.WOOD).lightLevel(s -> 14)));
    public static final Block WALL_TORCH = register("wall_torch", new Block(of().noCollission().sound(SoundType.WOOD).lightLevel(s -> 14)));
    public static final Block SOUL_TORCH = register("soul_torch", new Block(of().noCollission().sound(SoundType.WOOD).lightLevel(s -> 10)));
    public static final Block SOUL_WALL_TORCH = register("soul_wall_torch", new Block(of().noCollission().sound(SoundType.WOOD).lightLevel(s -> 10)));
    public static final Block REDSTONE_TORCH = register("redstone_torch", new Block(of().noCollission().sound(SoundType.WOOD).lightLevel(s -> 7)));
    public static final Block LANTERN = register("lantern", new Block(of().strength(3.5f).sound(SoundType.LANTERN).lightLevel(s -> 15).noOcclusion()));
    public static final Block SOUL_LANTERN = register("soul_lantern", new Block(of().strength(3.5f).sound(SoundType.LANTERN).lightLevel(s -> 10).noOcclusion()));
    public static final Block FIRE = register("fire", new Block(of().noCollission().replaceable().sound(SoundType.WOOL).lightLevel(s -> 15)));
    public static final Block SOUL_FIRE = register("soul_fire", new Block(of().noCollission().replaceable().sound(SoundType.WOOL).lightLevel(s -> 10)));
    public static final Block COBWEB = register("cobweb", new Block(of().noCollission().forceSolidOn().strength(4f).sound(SoundType.COBWEB)));
    public static final Block RED_MUSHROOM = register("red_mushroom", new Block(of().noCollission().sound(SoundType.GRASS).lightLevel(s -> 1)));
    public static final Block PLAYER_HEAD = register("player_head", new Block(of().strength(1f).noOcclusion()));
    public static final Block SKELETON_SKULL = register("skeleton_skull", new Block(of().strength(1f).noOcclusion()));
    public static final Block WITHER_SKELETON_SKULL = register("wither_skeleton_skull", new Block(of().strength(1f).noOcclusion()));
    /**
     * Minecraft's liquid blocks carry a level property and flowing states; this stub's liquid
     * block only holds its fluid, whose single default state is all that getFluidState reports.
     */
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, of().noCollission().replaceable().strength(100f)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, of().noCollission().replaceable().strength(100f).lightLevel(s -> 15)));
    public static final Block CHEST = register("chest", new ChestBlock(of().strength(2.5f).sound(SoundType.WOOD).noOcclusion()));
    public static final Block OAK_SIGN = register("oak_sign", new SignBlock(of().noCollission().forceSolidOn().strength(1f).sound(SoundType.WOOD)));
    public static final Block OAK_WALL_SIGN = register("oak_wall_sign", new WallSignBlock(of().noCollission().forceSolidOn().strength(1f).sound(SoundType.WOOD)));
    /**
     * Minecraft's BedBlock also takes a dye colour; these beds differ here only by their
     * registered id.
     */
    public static final Block WHITE_BED = register("white_bed", new BedBlock(of().strength(0.2f).sound(SoundType.WOOD).noOcclusion()));
    public static final Block RED_BED = register("red_bed", new BedBlock(of().strength(0.2f).sound(SoundType.WOOD).noOcclusion()));
    public static final Block BLACK_BED = register("black_bed", new BedBlock(of().strength(0.2f).sound(SoundType.WOOD).noOcclusion()));
    public static final Block BLUE_BED = register("blue_bed", new BedBlock(of().strength(0.2f).sound(SoundType.WOOD).noOcclusion()));

    private static <B extends Block> B register(String id, B block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(id), block);
    }
}
