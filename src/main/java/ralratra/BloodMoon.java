/*
 * Runs an occasional overworld "blood moon" from server ticks. Once per night, inside a 200-tick
 * window after dusk, it rolls whether one starts, and higher corruption makes the roll likelier.
 * While it is active, each player periodically gets a shadow spawned nearby with its attack goals
 * stripped. Every 30 ticks, animals touching a player hurt them and hostile mobs within 24 blocks
 * gain an attack-damage modifier. The state lives in static fields shared by the whole server, and
 * clients learn it through BloodMoonStatePacket on start, end and login.
 */
package ralratra;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class BloodMoon {
    private BloodMoon() {}

    private static boolean active = false;
    /**
     * Day index of the last night already rolled, so the dusk window rolls at most once per night;
     * -1 means no night has been rolled yet.
     */
    private static long nightKeyChecked = -1L;

    // 1-in-3 per night.
    private static final int CHANCE_DENOM = 3;
    // per spawn wave: ONE shadow per player. passive — never attacks.
    private static final int SPAWNS_PER_WAVE = 1;
    // every 75s.
    private static final int SPAWN_WAVE_PERIOD = 1500;
    // bites are subtle: half a heart every ~1.5s.
    private static final int NIBBLE_PERIOD = 30;
    // skip spawn if shadows already alive near this player.
    private static final int MAX_NEARBY_SHADOWS = 4;

    /**
     * A single id for the attack modifier, so applyBuff can see it is already present and never
     * stacks a second copy on the same mob.
     */
    private static final ResourceLocation BUFF_ID = ResourceLocation.fromNamespaceAndPath("ralratra", "blood_moon_buff");

    public static void register() {
        NeoForge.EVENT_BUS.addListener(BloodMoon::onServerTick);
        NeoForge.EVENT_BUS.addListener(BloodMoon::onLogin);
    }

    /**
     * Sends the current state to a joining player, who missed any broadcast made by start or end
     * before they logged in.
     */
    private static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            PacketDistributor.sendToPlayer(sp, new BloodMoonStatePacket(active));
        }
    }

    /**
     * Always reads time from the overworld, so players in other dimensions follow the overworld's
     * night.
     */
    private static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        ServerLevel overworld = server.overworld();
        if (overworld == null) return;

        long absTime = overworld.getDayTime();
        // For example, a day time of 37,100 gives dayTime 13,100 and nightKey 1, which falls
        // inside the dusk window of the second night.
        long dayTime = absTime % 24000L;
        long nightKey = absTime / 24000L;

        if (!active && QWConfig.bloodMoon && dayTime >= 13_000L && dayTime < 13_200L && nightKey != nightKeyChecked) {
            nightKeyChecked = nightKey;
            // With corruption levels 0 to 2 the roll is 1 in 3, and from level 3 up it is 1 in 2.
            // Level 6 gives 3 - 2 = 1, which Math.max raises to 2, so nextInt never sees a value
            // below 2.
            int denom = Math.max(2, CHANCE_DENOM - CorruptionState.level() / 3);
            if (overworld.getRandom().nextInt(denom) == 0) start(server);
        }
        // Ends the event at 23,000 or at any daytime value, which also catches time being skipped
        // forward. The return skips the spawn and nibble steps on the ending tick. A blood moon
        // started this tick sits at 13,000 to 13,199, so it never ends on the same tick.
        if (active && (dayTime >= 23_000L || dayTime < 13_000L)) { end(server); return; }
        if (!active) return;

        int tickCount = server.getTickCount();
        // 1500 is a multiple of 30, so every wave tick also runs a nibble pass.
        if (tickCount % SPAWN_WAVE_PERIOD == 0) spawnWave(server);
        if (tickCount % NIBBLE_PERIOD == 0) passiveNibble(server);
    }

    private static void start(MinecraftServer server) {
        active = true;
        ServerLevel overworld = server.overworld();
        // Sets no clear weather, 12,000 ticks of rain, and both raining and thundering.
        if (overworld != null) overworld.setWeatherParameters(0, 12_000, true, true);
        Component msg = Component.literal("BLOOD MOON RISES")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
        server.getPlayerList().broadcastSystemMessage(msg, false);
        server.getPlayerList().broadcastSystemMessage(
                Component.literal("<Whisper> don't go outside").withStyle(ChatFormatting.GRAY), false);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(p, new BloodMoonStatePacket(true));
        }
        HorrorAchievements.awardAll(server, "blood_moon");
    }

    private static void end(MinecraftServer server) {
        active = false;
        server.getPlayerList().broadcastSystemMessage(
                Component.literal("<Whisper> you survived").withStyle(ChatFormatting.GRAY), false);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(p, new BloodMoonStatePacket(false));
        }
        HorrorAchievements.awardAll(server, "red_dawn");
    }

    // ============== passive spawn — attack AI is disabled ==============

    private static void spawnWave(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Uses each player's own level, so shadows also appear for players outside the
            // overworld.
            ServerLevel level = (ServerLevel) player.level();
            RandomSource rnd = player.getRandom();
            for (int i = 0; i < SPAWNS_PER_WAVE; i++) trySpawnShadow(level, player, rnd);
        }
    }

    private static void trySpawnShadow(ServerLevel level, ServerPlayer player, RandomSource rnd) {
        // Counts every ShadowEntity within 48 blocks, whatever spawned it; from 4 upward no new
        // shadow is added.
        AABB nearBox = player.getBoundingBox().inflate(48);
        long nearbyShadows = level.getEntitiesOfClass(ShadowEntity.class, nearBox).size();
        if (nearbyShadows >= MAX_NEARBY_SHADOWS) return;

        double angle = rnd.nextDouble() * Math.PI * 2.0;
        // Picks a point 14 to 32 blocks away in a random direction. For example, angle 0 and dist
        // 20 gives a spot 20 blocks east along +x.
        double dist = 14.0 + rnd.nextDouble() * 18.0;
        double sx = player.getX() + Math.cos(angle) * dist;
        double sz = player.getZ() + Math.sin(angle) * dist;
        // The ground search starts at the player's own block height, so the spawn lands near the
        // player's level rather than at the surface.
        BlockPos ground = findGround(level, new BlockPos((int) sx, (int) player.getY(), (int) sz), (int) player.getY());
        if (ground == null) return;

        ShadowEntity shadow = RalraTra.SHADOW.get().create(level);
        if (shadow == null) return;
        // Centres the shadow on the found block and gives it a random facing.
        shadow.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, rnd.nextFloat() * 360f, 0);
        // disable attack AI: shadows stand around but never chase during blood moon.
        makePassive(shadow);
        level.addFreshEntity(shadow);
    }

    /**
     * Removes only the melee and nearest-target goals and clears any current target; the shadow
     * keeps its other goals, so it still moves around.
     */
    private static void makePassive(ShadowEntity shadow) {
        shadow.goalSelector.removeAllGoals(g -> g instanceof MeleeAttackGoal);
        shadow.targetSelector.removeAllGoals(g -> g instanceof NearestAttackableTargetGoal);
        shadow.setTarget(null);
    }

    // ============== passive buffs ==============

    private static void applyBuff(LivingEntity mob) {
        AttributeInstance speed = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        // Strips any movement-speed modifier carrying this id, so only attack damage is raised.
        if (speed != null && speed.getModifier(BUFF_ID) != null) speed.removeModifier(BUFF_ID);

        AttributeInstance atk = mob.getAttribute(Attributes.ATTACK_DAMAGE);
        if (atk != null) {
            if (atk.getModifier(BUFF_ID) == null) {
                // ADD_MULTIPLIED_BASE with 0.5 adds half the base value, so a base of 3 rises to
                // 4.5. The modifier is permanent, so it is saved with the mob.
                atk.addPermanentModifier(new AttributeModifier(BUFF_ID, 0.5, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            }
        }
    }

    // ============ passive corruption aura — animals bite, mobs buff ============

    private static void passiveNibble(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ServerLevel level = (ServerLevel) player.level();

            // animals in immediate vicinity bite — barely-noticeable half-heart
            AABB box = player.getBoundingBox().inflate(1.8);
            // The 1.8-block inflate catches only animals almost touching the player. Each of them
            // deals 1.0, so three animals cost 1.5 hearts per pass.
            List<Entity> nearby = level.getEntities((Entity) null, box, e -> e instanceof Animal);
            for (Entity e : nearby) {
                DamageSource src = level.damageSources().mobAttack((LivingEntity) e);
                player.hurt(src, 1.0f); // half a heart — subtle drip
            }

            // hostile mobs in the corrupted zone passively empower themselves
            AABB bigBox = player.getBoundingBox().inflate(24);
            List<Entity> hostiles = level.getEntities((Entity) null, bigBox, e -> e instanceof Monster);
            for (Entity e : hostiles) applyBuff((LivingEntity) e);
        }
    }

    // ============== ground-aware spawn lookup ==============

    private static BlockPos findGround(ServerLevel level, BlockPos near, int startY) {
        // Scans downward from the start height for up to 10 blocks before trying up to 6 blocks
        // upward, so lower footing is preferred. Null means neither scan found a spot.
        for (int dy = 0; dy <= 10; dy++) {
            BlockPos p = new BlockPos(near.getX(), startY - dy, near.getZ());
            if (isStandable(level, p)) return p;
        }
        for (int dy = 1; dy <= 6; dy++) {
            BlockPos p = new BlockPos(near.getX(), startY + dy, near.getZ());
            if (isStandable(level, p)) return p;
        }
        return null;
    }

    /**
     * A spot counts when the block below is solid and the feet and head blocks are air or
     * replaceable, such as tall grass.
     */
    private static boolean isStandable(ServerLevel level, BlockPos feet) {
        BlockState below = level.getBlockState(feet.below());
        BlockState at = level.getBlockState(feet);
        BlockState head = level.getBlockState(feet.above());
        if (!below.isSolid()) return false;
        if (!(at.isAir() || at.canBeReplaced())) return false;
        if (!(head.isAir() || head.canBeReplaced())) return false;
        return true;
    }

    public static boolean isActive() { return active; }
}
