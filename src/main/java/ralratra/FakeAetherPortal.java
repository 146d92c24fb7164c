/*
 * Server-side tick handler that watches for a player standing in source water framed by glowstone
 * and, at most once per cooldown window, throws them 70 blocks upward. It then applies slow
 * falling, darkness and blindness, drains sanity, sends a jumpscare packet and awards an
 * achievement. onTick counts a per-player UUID cooldown down by one each tick and only runs the
 * frame check when it reaches zero; trigger's caller resets it to 600 ticks. place builds a
 * glowstone ring around a 2x3 block of water whose lower cells pass that check.
 */
package ralratra;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class FakeAetherPortal {

    private FakeAetherPortal() {}

    /**
     * Remaining cooldown ticks per player UUID; a missing entry reads as 0 (ready), and nothing in
     * this class removes entries.
     */
    private static final Map<java.util.UUID, Integer> COOLDOWN = new HashMap<>();
    /**
     * 20 ticks per second times 30 gives 600 ticks, about 30 seconds at the normal tick rate.
     */
    private static final int TRIGGER_COOLDOWN = 20 * 30;

    public static void register() {
        // Call once during setup: a second call adds a second listener, so each tick would
        // decrement the cooldown twice.
        NeoForge.EVENT_BUS.addListener(FakeAetherPortal::onTick);
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;
        if (!(player.level() instanceof ServerLevel level)) return;
        java.util.UUID id = player.getUUID();
        // While the counter is above zero it is decremented and the tick ends, so the block
        // lookups below happen only on ready ticks.
        int cd = COOLDOWN.getOrDefault(id, 0);
        if (cd > 0) {
            COOLDOWN.put(id, cd - 1);
            return;
        }
        BlockPos feet = player.blockPosition();
        if (!isWaterInFrame(level, feet)) return;
        // The cooldown is stored before trigger runs, so it is in place even if something inside
        // trigger throws.
        COOLDOWN.put(id, TRIGGER_COOLDOWN);
        trigger(level, player);
    }

    /**
     * True when the feet block holds water with at least 2 of its 6 neighbours being glowstone.
     * The 6 neighbours include above and below, so a built frame of side glowstone plus a floor
     * counts.
     */
    private static boolean isWaterInFrame(ServerLevel level, BlockPos pos) {
        // FluidState.is compares the fluid type, so only source water matches (flowing water is a
        // separate type); a waterlogged block passes because the fluid state is read rather than
        // the block.
        if (!level.getFluidState(pos).is(Fluids.WATER)) return false;
        int glowstone = 0;
        for (Direction d : Direction.values()) {
            if (level.getBlockState(pos.relative(d)).getBlock() == Blocks.GLOWSTONE) {
                glowstone++;
            }
        }
        // In the frame built by place, water at dx=1, dy=1 has glowstone below and at dx=0, giving
        // 2 and passing; water at dx=1, dy=2 has only the dx=0 side, giving 1, unless a block is
        // added in front or behind.
        return glowstone >= 2;
    }

    private static void trigger(ServerLevel level, ServerPlayer player) {
        level.playSound(null, player.blockPosition(), SoundEvents.WARDEN_ROAR, SoundSource.MASTER, 1.2f, 0.6f);
        double nx = player.getX();
        // Lifts by 70 but caps 10 below the build limit; with a limit of 320 and the player at
        // y=300, the target is 310 instead of 370.
        double ny = Math.min(level.getMaxBuildHeight() - 10, player.getY() + 70.0);
        double nz = player.getZ();
        player.teleportTo(nx, ny, nz);
        // Clearing velocity and setting hurtMarked makes the server push the zeroed motion to the
        // client, so earlier momentum does not carry through the teleport.
        player.setDeltaMovement(0, 0, 0);
        player.hurtMarked = true;
        // Durations in ticks: 240 (12 s) of slow falling outlasts the 140 of darkness and 80 of
        // blindness; the two false flags make the effects non-ambient and hide particles.
        player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 20 * 12, 0, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 20 * 7, 0, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 20 * 4, 0, false, false));
        SanitySystem.drainSanityPercent(player, 30);
        PacketDistributor.sendToPlayer(player, new JumpscarePacket());
        HorrorAchievements.award(player, "jumpscared");
    }

    /**
     * First pass checks a 4-wide by 5-tall area in the X-Y plane at the base's Z and returns false
     * before changing anything if any block there is neither air nor replaceable. Each setBlock
     * uses flag 3, which updates neighbours and sends the change to clients.
     */
    public static boolean place(ServerLevel level, BlockPos base) {
        for (int dx = 0; dx < 4; dx++) {
            for (int dy = 0; dy < 5; dy++) {
                BlockPos p = base.offset(dx, dy, 0);
                BlockState state = level.getBlockState(p);
                if (!state.isAir() && !state.canBeReplaced()) return false;
            }
        }
        BlockState glow = Blocks.GLOWSTONE.defaultBlockState();
        BlockState water = Blocks.WATER.defaultBlockState();
        for (int dx = 0; dx < 4; dx++) {
            // The bottom (dy=0) and top (dy=4) rows span all four columns, including the corners.
            level.setBlock(base.offset(dx, 0, 0), glow, 3);
            level.setBlock(base.offset(dx, 4, 0), glow, 3);
        }
        for (int dy = 1; dy < 4; dy++) {
            // Side columns fill only rows 1 to 3 because the corners were already set by the loop
            // above.
            level.setBlock(base.offset(0, dy, 0), glow, 3);
            level.setBlock(base.offset(3, dy, 0), glow, 3);
        }
        // The interior is dx 1..2 by dy 1..3, six water source blocks enclosed in X and Y by the
        // glowstone ring.
        for (int dx = 1; dx <= 2; dx++) {
            for (int dy = 1; dy <= 3; dy++) {
                level.setBlock(base.offset(dx, dy, 0), water, 3);
            }
        }
        return true;
    }
}
