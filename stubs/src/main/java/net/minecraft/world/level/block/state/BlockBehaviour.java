// Stand-in for net.minecraft.world.level.block.state.BlockBehaviour: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.world.level.block.SoundType;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    /**
     * Only the flags that BlockState reads are kept here; Minecraft's Properties also hold
     * friction, map colour, push reaction and drops.
     */
    public static class Properties {
        ToIntFunction<BlockState> lightEmission = s -> 0;
        SoundType soundType = SoundType.STONE;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean replaceable;
        boolean isAir;
        boolean forceSolidOn;

        public static Properties of() { return new Properties(); }

        /** The player breaks blocks at once here, so their hardness is not kept. */
        public Properties strength(float strength) { return this; }
        public Properties lightLevel(ToIntFunction<BlockState> emission) { lightEmission = emission; return this; }
        public Properties sound(SoundType sound) { soundType = sound; return this; }
        public Properties noOcclusion() { canOcclude = false; return this; }
        public Properties noCollission() { hasCollision = false; canOcclude = false; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties air() { isAir = true; return this; }
        public Properties forceSolidOn() { forceSolidOn = true; return this; }
    }
}
