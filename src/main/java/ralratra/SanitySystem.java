/*
 * Tracks a per-player sanity value from 0 to 1000 in the player's persistent NBT, reading a
 * missing key as full. register hooks three listeners. Every 20 ticks the tick handler adds the
 * summed modifiers from sanityDelta, clamps and stores the result, applies tier effects, rolls
 * random scares, and sends the percentage to the client on every other update. Public helpers let
 * other code read, set, drain or restore sanity in percent, and each write resyncs the client at
 * once. The last tier reached is also kept in NBT. Scare cooldowns live in static maps keyed by
 * player UUID.
 */
package ralratra;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class SanitySystem {

    private SanitySystem() {}

    private static final String KEY_SANITY       = "ralratra.sanity";
    /**
     * Holds the tier from the previous update so whispers and awards fire only on a change; when
     * absent it is read as tier 3.
     */
    private static final String KEY_LAST_TIER    = "ralratra.sanity.lastTier";

    /**
     * Raw sanity units with 1000 as full, so one percent equals 10 units.
     */
    private static final int MAX              = 1000;
    /**
     * Thresholds on the raw scale: 500 and up is tier 3, 250–499 tier 2, 100–249 tier 1, below 100
     * tier 0.
     */
    private static final int TIER_PARANOIA    = 500;
    private static final int TIER_LOW         = 250;
    private static final int TIER_CRITICAL    = 100;
    private static final int UPDATE_PERIOD    = 20;   // ticks (1 s)

    // Cooldowns counted in update periods (seconds)
    private static final Map<UUID, Integer> SHADOW_COOLDOWN   = new HashMap<>();
    /**
     * An entry is added only when a scare fires and is counted down once per update; a player with
     * no entry counts as off cooldown.
     */
    private static final Map<UUID, Integer> JUMPSCARE_COOLDOWN = new HashMap<>();

    /**
     * Call once during setup: each call adds the three listeners again, so a second call would
     * apply every change twice.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(SanitySystem::onTick);
        NeoForge.EVENT_BUS.addListener(SanitySystem::onLogin);
        NeoForge.EVENT_BUS.addListener(SanitySystem::onUseItemFinish);
    }

    private static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;

        // Sends the stored value straight away so the HUD is right before the first periodic sync.
        sendSanity(sp);

        // Hand out the starter item unless the player already carries one
        ItemStack starter = new ItemStack(RalraTra.PROSZKI.get(), 1);
        // This runs on every login, so a player who no longer carries the item gets a new one the
        // next time they join.
        if (!sp.getInventory().contains(starter)) {
            sp.getInventory().add(starter);
        }
    }

    private static void sendSanity(ServerPlayer player) {
        int pct = getSanityPercent(player);
        PacketDistributor.sendToPlayer(player,
                new SanityPacket(pct));
    }

    /**
     * Integer percent rounded down: raw 995 gives 99, and a missing key gives 100.
     */
    public static int getSanityPercent(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData();
        long raw = tag.contains(KEY_SANITY) ? tag.getLong(KEY_SANITY) : MAX;
        return (int) (raw * 100 / MAX);
    }

    public static void restoreSanityPercent(ServerPlayer player, int amountPercent) {
        // Clamps the request to 0–100 percent, then converts it to raw units, so 3 % becomes 30.
        int raw = Math.max(0, Math.min(100, amountPercent)) * MAX / 100;
        CompoundTag tag = player.getPersistentData();
        long sanity = tag.contains(KEY_SANITY) ? tag.getLong(KEY_SANITY) : MAX;
        sanity = sanity + raw;
        // Caps at MAX. Since raw is never negative, a restore cannot lower sanity.
        if (sanity > MAX) sanity = MAX;
        tag.putLong(KEY_SANITY, sanity);
        sendSanity(player);
    }

    public static void setSanityPercent(ServerPlayer player, int percent) {
        // Replaces the value outright, so 55 % stores 550 whatever was there before.
        int raw = Math.max(0, Math.min(100, percent)) * MAX / 100;
        player.getPersistentData().putLong(KEY_SANITY, raw);
        sendSanity(player);
    }

    public static void drainSanityPercent(ServerPlayer player, int amountPercent) {
        int raw = Math.max(0, Math.min(100, amountPercent)) * MAX / 100;
        CompoundTag tag = player.getPersistentData();
        long sanity = tag.contains(KEY_SANITY) ? tag.getLong(KEY_SANITY) : MAX;
        sanity = sanity - raw;
        // Floors at zero: draining 12 % (120 units) from 80 leaves 0.
        if (sanity < 0) sanity = 0;
        tag.putLong(KEY_SANITY, sanity);
        sendSanity(player);
    }

    private static void onUseItemFinish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        ItemStack stack = event.getItem();
        // Any item whose use animation is eating counts. Items that finish with another animation
        // give nothing.
        if (stack.getUseAnimation() == UseAnim.EAT) {
            restoreSanityPercent(sp, 3);           // +3 %
        }
    }

    private static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.isAlive() || player.isSpectator()) return;

        // Runs once per second. tickCount belongs to each player, so different players update on
        // different server ticks.
        if (player.tickCount % UPDATE_PERIOD != 0) return;

        CompoundTag tag = player.getPersistentData();
        long sanity = tag.contains(KEY_SANITY) ? tag.getLong(KEY_SANITY) : MAX;

        // The delta is in raw units per second, so the baseline of -1 is 0.1 % a second and drains
        // a full bar in 1000 seconds.
        sanity += sanityDelta(player);
        if (sanity > MAX) sanity = MAX;
        if (sanity < 0)   sanity = 0;
        tag.putLong(KEY_SANITY, sanity);

        int pct = (int) (sanity * 100 / MAX);

        // Passes the clamped raw value rather than the percentage, because the tier thresholds are
        // in raw units.
        applyTierEffects(player, (int) sanity, tag);
        maybeTriggerLowSanityEvents(player, pct);

        // Sync the HUD every 2 seconds
        if (player.tickCount % 40 == 0) {
            // This block only runs on multiples of 20, so the 40-tick test picks every other
            // update.
            sendSanity(player);
        }
    }

    /**
     * Sums the per-second modifiers from light, depth, blood moon, sleep and visible monsters.
     * Darkness underground stacks with depth drain: at y=20 in pitch black with no sky, depth 40
     * gives round(1.82)=2, plus 2 for darkness, which makes -4 before any bonus.
     */
    private static int sanityDelta(ServerPlayer player) {
        int d = 0;
        ServerLevel level = (ServerLevel) player.level();

        int blockLight = level.getBrightness(LightLayer.BLOCK, player.blockPosition());
        int skyLight   = level.getBrightness(LightLayer.SKY,   player.blockPosition());
        double y       = player.getY();

        boolean dark           = blockLight < 4;
        boolean pitchBlack     = blockLight < 1;
        // Underground needs both a Y below 55 and sky light under 4. A covered room at the surface
        // does not count, and neither does a shaft open to the sky below 55.
        boolean underground    = y < 55 && skyLight < 4;
        boolean outdoorsLight  = skyLight >= 14;
        boolean wellLit        = blockLight >= 12;
        boolean sleeping       = player.isSleeping();

        if (underground) {
            double depth       = 60 - y;
            // Depth is measured from 60 and clamped to 1–3: y=54 gives round(0.27)=0, which is
            // raised to 1, and y=-6 gives round(3)=3.
            int depthDrain     = (int) Math.min(3, Math.max(1, Math.round(depth / 22.0)));
            d -= depthDrain;
            if (pitchBlack)    d -= 2;
            else if (dark)     d -= 1;
        } else if (dark) {
            d -= pitchBlack ? 2 : 1;
        }

        if (BloodMoon.isActive()) d -= 4;

        if (outdoorsLight) d += 2;
        if (wellLit && !underground) d += 1;
        if (wellLit && underground)  d += 1;
        // Sleeping adds 10 units, a full percent per second, and usually outweighs the drains.
        if (sleeping)                d += 10;

        // Drain sanity while the player is looking at Nulls / Shamblers nearby.
        d -= monsterSightDrain(player, level);

        // Zero can also come from bonuses cancelling drains exactly, and the baseline decay
        // applies then too.
        if (d == 0) d = -1;     // baseline decay when nothing else applies
        return d;
    }

    /**
     * Returns the sanity drain (in the same units as the other modifiers above)
     * for Nulls / Shamblers within 32 blocks that the player is looking at and can
     * see: 2 per entity, capped at 6.
     */
    private static int monsterSightDrain(ServerPlayer player, ServerLevel level) {
        final double range = 32.0;

        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();

        // The box grows by 32 along each axis, so it reaches diagonal corners beyond 32 blocks; no
        // exact distance test follows.
        AABB search = player.getBoundingBox().inflate(range);
        List<Entity> scary = level.getEntities(player, search, e ->
                (e instanceof NullEntity || e instanceof ShamblerEntity) && e.isAlive()
        );

        int drain = 0;
        for (Entity e : scary) {
            // Aims at the entity's vertical middle rather than its feet.
            Vec3 center = e.position().add(0.0, e.getBbHeight() * 0.5, 0.0);
            Vec3 to = center.subtract(eye);
            double len = to.length();
            // Skips an entity at the eye position, where normalising the vector would divide by
            // about zero.
            if (len < 0.01) continue;
            Vec3 dir = to.scale(1.0 / len);
            // Cosine of ~45 degrees: only entities close to the look direction count.
            if (look.dot(dir) < 0.7) continue;
            // Blocks between eye and entity drop it from the count even when it is in the view
            // cone.
            if (!player.hasLineOfSight(e)) continue;
            drain += 2;
            // Three seen entities reach the cap of 6, so the loop stops early.
            if (drain >= 6) break;
        }
        // Awarded on every update where the cap is reached.
        if (drain >= 6) {
            HorrorAchievements.award(player, "eyes_on_you");
        }
        return drain;
    }

    /**
     * Compares the new tier with the stored one so that messages and awards fire once per
     * crossing, then records the new tier. A drop straight from 3 to 0 runs only case 0, so the
     * tier 2 and tier 1 whispers and awards are not given on that drop.
     */
    private static void applyTierEffects(ServerPlayer player, int sanity, CompoundTag tag) {
        int tier     = tierOf(sanity);
        int lastTier = tag.contains(KEY_LAST_TIER) ? (int) tag.getLong(KEY_LAST_TIER) : 3;

        // Whisper and award only when crossing into a lower tier
        if (tier < lastTier) {
            switch (tier) {
                case 0 -> {
                    whisper(player, "you belong to me");
                    HorrorAchievements.award(player, "abandoned");
                    HorrorSync.notifyNearby(player, 1);
                }
                case 1 -> {
                    whisper(player, "you can't keep running");
                    HorrorAchievements.award(player, "paranoia");
                }
                case 2 -> {
                    whisper(player, "something isn't right");
                    HorrorAchievements.award(player, "losing_it");
                }
            }
        } else if (tier > lastTier) {
            // Rising speaks only on reaching tier 3; climbing between the lower tiers is silent.
            if (tier == 3) whisper(player, "...");
        }
        tag.putLong(KEY_LAST_TIER, tier);

        // This runs only on 20-tick boundaries, so the % 200 test passes every tenth update: 6
        // seconds of nausea every 10 seconds. The effect is ambient and hides its particles.
        if (tier <= 2 && player.tickCount % 200 == 0) {
            player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 120, 0, true, false));
        }
        if (tier <= 1) {
            // The 30-tick duration outlasts the 20-tick update gap, so the effect is renewed
            // before it ends and stays on while the tier holds.
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 30, 0, true, false));
        }
        if (tier == 0) {
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 30, 0, true, false));
            if (player.tickCount % 100 == 0) {
                // Passes every fifth update, which is 1 damage every 5 seconds.
                player.hurt(player.level().damageSources().magic(), 1.0F);
            }
        }
    }

    /**
     * Counts both cooldowns down once per update, then rolls each scare on its own; both can fire
     * in the same second.
     */
    private static void maybeTriggerLowSanityEvents(ServerPlayer player, int pct) {
        UUID id = player.getUUID();
        ServerLevel level = (ServerLevel) player.level();
        MinecraftServer server = level.getServer();
        if (server == null) return;

        RandomSource rnd = player.getRandom();

        // computeIfPresent leaves players without an entry untouched, and getOrDefault then reads
        // them as zero.
        SHADOW_COOLDOWN.computeIfPresent(id, (k, v) -> Math.max(0, v - 1));
        JUMPSCARE_COOLDOWN.computeIfPresent(id, (k, v) -> Math.max(0, v - 1));

        // Phantom shadow behind the player
        if (pct < 25 && SHADOW_COOLDOWN.getOrDefault(id, 0) == 0 && rnd.nextInt(30) == 0) {
            spawnPhantomShadow(player, level, server);
            SHADOW_COOLDOWN.put(id, 90 + rnd.nextInt(91));
        }

        // Jumpscare
        if (pct < 10 && JUMPSCARE_COOLDOWN.getOrDefault(id, 0) == 0 && rnd.nextInt(40) == 0) {

            // Below 10 %, with a 1-in-40 roll. The cooldown is 240–480 seconds. Because pct is
            // rounded down, raw 99 already reads as 9 %.
            PacketDistributor.sendToPlayer(player,
                    new JumpscarePacket());

            HorrorSync.notifyNearby(player, 0);
            HorrorAchievements.award(player, "jumpscared");

            JUMPSCARE_COOLDOWN.put(id, 240 + rnd.nextInt(241));
        }

    }

    /**
     * Places a still, silent, invulnerable shadow 3 to 6 blocks behind the player and facing them,
     * plays a stare sound, then removes it a second later.
     */
    private static void spawnPhantomShadow(ServerPlayer player, ServerLevel level, MinecraftServer server) {
        double yawRad = Math.toRadians(player.getYRot());
        // (-sin, cos) of the yaw is the player's forward direction in the horizontal plane;
        // subtracting it below places the spawn behind.
        double fx = -Math.sin(yawRad);
        double fz =  Math.cos(yawRad);
        double dist = 3 + player.getRandom().nextDouble() * 3;

        double sx = player.getX() - fx * dist;
        double sz = player.getZ() - fz * dist;
        // Keeps the player's Y unchanged, with no test for ground or blocks at the target spot.
        double sy = player.getY();

        var shadow = RalraTra.SHADOW.get().create(level);
        if (shadow == null) return;

        shadow.setNoAi(true);
        shadow.setSilent(true);
        shadow.setInvulnerable(true);
        // Adding 180 to the player's yaw turns the shadow to face back toward the player.
        shadow.moveTo(sx, sy, sz, (player.getYRot() + 180) % 360, 0.0F);
        // If the level refuses the entity, no sound plays and no removal is scheduled.
        if (!level.addFreshEntity(shadow)) return;

        level.playSound(null, shadow.blockPosition(), SoundEvents.ENDERMAN_STARE, SoundSource.HOSTILE, 0.6F, 0.7F);

        // Remove the shadow again after one second, on the server thread
        CompletableFuture.delayedExecutor(1, TimeUnit.SECONDS).execute(() ->
                server.execute(() -> { if (!shadow.isRemoved()) shadow.discard(); })
        );
    }

    private static int tierOf(int sanity) {
        if (sanity >= TIER_PARANOIA) return 3;
        if (sanity >= TIER_LOW)      return 2;
        if (sanity >= TIER_CRITICAL) return 1;
        return 0;
    }

    /**
     * Sent as a gray system message to this player alone.
     */
    private static void whisper(ServerPlayer player, String line) {
        player.sendSystemMessage(
                Component.literal("<Whisper> " + line).withStyle(ChatFormatting.GRAY));
    }
}
