// Stand-in for net.minecraft.world.level.block.Block: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class Block extends BlockBehaviour implements net.minecraft.world.level.ItemLike {
    /**
     * No property values here, unlike the game's default state.
     */
    private final BlockState defaultState = new BlockState(this, Map.of());

    public Block(Properties properties) { super(properties); }

    public BlockState defaultBlockState() { return defaultState; }
    public BlockBehaviour.Properties properties() { return properties; }

    /** The fluid this block holds; only liquid blocks hold one. */
    public Fluid fluid() { return Fluids.EMPTY; }

    /** The block entity placed together with this block, or null for blocks without one. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }

    public ResourceLocation getId() { return BuiltInRegistries.BLOCK.getKey(this); }

    public String getDescriptionId() {
        ResourceLocation id = getId();
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    /** The item registered under this block's id (a block item), if any. */
    @Override public Item asItem() {
        ResourceLocation id = getId();
        // Unregistered blocks give null here; the game gives air.
        return id == null ? null : BuiltInRegistries.ITEM.get(id);
    }

    @Override public String toString() { return "Block{" + getId() + "}"; }
}
