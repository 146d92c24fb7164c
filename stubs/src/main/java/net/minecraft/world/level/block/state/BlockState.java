// Stand-in for net.minecraft.world.level.block.state.BlockState: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        // Minecraft also throws when the block lacks the property; this stub checks only the
        // value.
        if (!property.getPossibleValues().contains(value))
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        // Each call makes a new state, unlike Minecraft's shared states, so compare with equals
        // rather than ==.
        return new BlockState(block, next);
    }

    private BlockBehaviour.Properties props() { return block.properties(); }

    public boolean isAir() { return props().isAir; }
    public boolean canBeReplaced() { return props().replaceable; }
    public boolean isSolid() { return props().forceSolidOn || props().hasCollision; }
    public boolean blocksMotion() { return props().hasCollision && block != net.minecraft.world.level.block.Blocks.COBWEB; }
    public boolean canOcclude() { return props().canOcclude; }
    public boolean isSolidRender(Level level, BlockPos pos) { return props().canOcclude && props().hasCollision; }
    public int getLightEmission() { return props().lightEmission.applyAsInt(this); }
    public SoundType getSoundType() { return props().soundType; }
    public FluidState getFluidState() { return block.fluid().defaultFluidState(); }

    @Override public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }
    @Override public String toString() {
        return "Block{" + block.getId() + "}" + (values.isEmpty() ? "" : values.toString());
    }
}
