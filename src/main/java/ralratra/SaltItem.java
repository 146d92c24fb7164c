/*
 * A consumable item that starts a 30-second per-player ward, stored as a tick count in WARD_TICKS.
 * use() on the server sets the count, plays effects and uses up one item. The event-bus onTick
 * counts it down, drawing ash and pushing Shadow and Shambler entities away while it lasts.
 * isWarded lets other code check the same map, so register() must be called or wards never expire.
 */
package ralratra;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Salt: a rite item. Right-click lays a ring of salt around you that lasts ~30s:
 * white ash ring particles, a placing sound, a little sanity back, and passive protection — Shadows
 * and Shamblers that come close are pushed back out.
 */
public final class SaltItem extends Item {
    public SaltItem(Item.Properties props) { super(props); }

    /** player uuid -> ticks of ward remaining. */
    private static final Map<UUID, Integer> WARD_TICKS = new HashMap<>();
    /**
     * 20 ticks per second times 30 gives 600 ticks.
     */
    private static final int WARD_DURATION = 20 * 30;

    public static void register() {
        NeoForge.EVENT_BUS.addListener(SaltItem::onTick);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // All effects run on the server only. The client side still swings and returns consume
        // below.
        if (!level.isClientSide && level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
            // put overwrites, so using salt during an active ward resets it to the full 600 ticks
            // instead of stacking.
            WARD_TICKS.put(sp.getUUID(), WARD_DURATION);
            sl.playSound(null, sp.getX(), sp.getY(), sp.getZ(), SoundEvents.SAND_PLACE, SoundSource.PLAYERS, 1.0f, 0.7f);
            sp.sendSystemMessage(Component.literal("a circle of salt protects you").withStyle(ChatFormatting.WHITE));
            // burst ring of ash around the player
            for (int i = 0; i < 60; i++) {
                // 60 evenly spaced points on a circle of radius 2.5, 6 degrees apart, each with 2
                // particles just above the feet.
                double a = (i / 60.0) * Math.PI * 2.0;
                sl.sendParticles(ParticleTypes.WHITE_ASH, sp.getX() + Math.cos(a) * 2.5, sp.getY() + 0.1, sp.getZ() + Math.sin(a) * 2.5, 2, 0, 0, 0, 0.0);
            }
            // Exactly one item is used up per server-side use.
            stack.shrink(1);
        }
        player.swing(hand);
        return InteractionResultHolder.consume(stack);
    }

    public static boolean isWarded(ServerPlayer p) {
        // A player with no entry reads as 0, so they are unwarded. A ward counts only while ticks
        // remain above 0.
        return WARD_TICKS.getOrDefault(p.getUUID(), 0) > 0;
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!(sp.level() instanceof ServerLevel sl)) return;
        Integer remaining = WARD_TICKS.get(sp.getUUID());
        // Expired entries stay in the map at 0 and are skipped here.
        if (remaining == null || remaining <= 0) return;
        // Decrementing before the effects means a fresh 600 runs the effects on 600 ticks, the
        // last while going from 1 to 0.
        WARD_TICKS.put(sp.getUUID(), remaining - 1);

        // faint ash ring every 6 ticks
        if (sp.tickCount % 6 == 0) {
            for (int i = 0; i < 12; i++) {
                double a = sp.getRandom().nextDouble() * Math.PI * 2.0;
                sl.sendParticles(ParticleTypes.WHITE_ASH, sp.getX() + Math.cos(a) * 2.5, sp.getY() + 0.1, sp.getZ() + Math.sin(a) * 2.5, 1, 0, 0, 0, 0.0);
            }
        }

        // repel listed entities that wander into radius
        AABB box = sp.getBoundingBox().inflate(3.0);
        List<LivingEntity> nearby = sl.getEntitiesOfClass(LivingEntity.class, box,
                e -> e instanceof ShadowEntity || e instanceof ShamblerEntity);
        for (LivingEntity e : nearby) {
            // The unit vector away from the player is scaled to 0.4, but only its x and z are
            // used. A mob above or below the player is therefore pushed less than 0.4
            // horizontally. Vertical speed is set to a fixed 0.1.
            Vec3 push = e.position().subtract(sp.position()).normalize().scale(0.4);
            e.setDeltaMovement(push.x, 0.1, push.z);
            // hurtMarked flags the entity so its new velocity is sent to clients.
            e.hurtMarked = true;
        }

        // restore a tiny bit of sanity every 5 seconds
        if (sp.tickCount % 100 == 0) SanitySystem.restoreSanityPercent(sp, 2);
    }
}
