// Stand-in for net.minecraft.world.entity.Entity: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps position, motion, flags and names in plain fields and moves by a rough block check.
 * Removal, saving and ticking do far less than in the game.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    protected final RandomSource random;
    protected final SynchedEntityData entityData;
    public int tickCount;
    private double x, y, z;
    public float xRotO;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    protected float fallDistance;
    public boolean hurtMarked;
    private boolean removed;
    private boolean silent;
    private boolean invulnerable;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private Component customName;
    private boolean customNameVisible;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Takes the level's shared random, unlike the game, where each entity makes its own, so
        // entities draw from one sequence here.
        this.random = level.getRandom();
        this.uuid = UUID.nameUUIDFromBytes(("entity-" + id + "-" + random.nextDouble()).getBytes(StandardCharsets.UTF_8));
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    /** Writes the entity into tag for its chunk's save; false leaves it out. The host saves no chunks. */
    public boolean saveAsPassenger(CompoundTag tag) {
        // Writes only the subclass data and always returns true, unlike the game, which also
        // writes id, position and motion and returns false for removed entities.
        addAdditionalSaveData(tag);
        return true;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public MinecraftServer getServer() { return level instanceof ServerLevel sl ? sl.getServer() : null; }
    public DamageSources damageSources() { return level.damageSources(); }
    public UUID getUUID() { return uuid; }
    public RandomSource getRandom() { return random; }

    // ---- position, rotation, motion ----
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockY() { return (int) Math.floor(y); }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public float getEyeHeight() { return type.getEyeHeight(); }
    public double getEyeY() { return y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }
    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    /** Places the entity without interpolation: the old pitch follows. */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        xRotO = this.xRot;
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
    }

    /** Moves to the spot, into the given level if it is another one (which then takes the entity in). */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
        moveTo(relative.contains(RelativeMovement.X) ? this.x + x : x,
                relative.contains(RelativeMovement.Y) ? this.y + y : y,
                relative.contains(RelativeMovement.Z) ? this.z + z : z,
                relative.contains(RelativeMovement.Y_ROT) ? this.yRot + yRot : yRot,
                relative.contains(RelativeMovement.X_ROT) ? this.xRot + xRot : xRot);
        setDeltaMovement(Vec3.ZERO);
        if (level != this.level) {
            this.level = level;
            level.addFreshEntity(this);
        }
        return true;
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double dx, double dy, double dz) { this.deltaMovement = new Vec3(dx, dy, dz); }

    public float getYRot() { return yRot; }
    /**
     * Both setters wrap or clamp the angle. In the game the setters store it as given, and only
     * the placement methods clamp and wrap.
     */
    public void setYRot(float yRot) { this.yRot = yRot % 360.0F; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot)) % 360.0F; }
    public float getYHeadRot() { return 0.0F; }
    public void setYHeadRot(float yHeadRot) { }

    /** Unit vector of where the entity looks: yaw 0 faces +Z, pitch 90 faces down. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cp = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cp, -Math.sin(pitch), Math.cos(yaw) * cp);
    }

    public boolean onGround() { return onGround; }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }
    public double distanceToSqr(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Moves by the given motion against the level's solid blocks: a step of one block is climbed
     * when the entity stands on ground, a wall stops horizontal motion, the floor stops a fall.
     */
    protected void move(Vec3 motion) {
        double nx = x + motion.x, ny = y + motion.y, nz = z + motion.z;
        if ((motion.x != 0 || motion.z != 0) && blockedAt(nx, y, nz)) {
            if (onGround && !blockedAt(nx, y + 1, nz)) ny = Math.max(ny, Math.floor(y) + 1);
            else { nx = x; nz = z; deltaMovement = new Vec3(0, deltaMovement.y, 0); }
        }
        boolean landed = false, bumped = false;
        if (ny <= y) {
            for (int by = (int) Math.floor(y - 1.0E-4); by >= (int) Math.floor(ny - 1.0E-4); by--) {
                if (solidAt(nx, by, nz)) { ny = by + 1; landed = true; break; }
            }
        } else if (solidAt(nx, ny + getBbHeight(), nz)) {
            ny = y;
            bumped = true;
        }
        if (landed || bumped) deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        if (ny < y) fallDistance += (float) (y - ny);
        if (landed) {
            // Landing from a fall: NeoForge's LivingFallEvent, then fall damage past three blocks.
            if (fallDistance > 0 && this instanceof net.minecraft.world.entity.LivingEntity le) {
                var fall = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingFallEvent(le, fallDistance));
                // The game hurts with its own fall damage source. This stub uses generic, so
                // handlers that test the source see a different message id.
                if (!fall.isCanceled() && fall.getDistance() > 3.0F) le.hurt(level().damageSources().generic(), (float) Math.ceil(fall.getDistance() - 3.0F));
            }
            fallDistance = 0;
        }
        onGround = landed;
        setPos(nx, ny, nz);
    }

    private boolean blockedAt(double bx, double by, double bz) {
        return solidAt(bx, by, bz) || (getBbHeight() > 1.0F && solidAt(bx, by + 1, bz));
    }

    private boolean solidAt(double bx, double by, double bz) {
        return level.getBlockState(BlockPos.containing(bx, by, bz)).isSolid();
    }

    /**
     * Tests only the block at the feet, while the game checks fluid against the whole bounding
     * box.
     */
    public boolean isInWater() { return level.getFluidState(blockPosition()).is(Fluids.WATER); }

    // ---- life ----
    public void tick() {
        // Only counts the tick and keeps the old pitch. The game's base tick also handles fire,
        // portals, fluids and the void.
        xRotO = xRot;
        tickCount++;
    }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    /**
     * Only sets the flag, while the game removes the entity from its level with a removal reason.
     */
    public void discard() { removed = true; }

    public boolean hurt(DamageSource source, float amount) { return false; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    // ---- state flags ----
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isSpectator() { return false; }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- names ----
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { this.customName = name; }
    public boolean hasCustomName() { return customName != null; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
    public Component getName() { return customName != null ? customName : Component.translatable(type.getDescriptionId()); }

    public void sendSystemMessage(Component message) {
    }

    // ---- sound and drops ----
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (sound != null && !silent) level.playSound((Player) null, x, y, z, sound, getSoundSource(), volume, pitch);
    }

    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + String.format("%.2f", x) + ", y=" + String.format("%.2f", y) + ", z=" + String.format("%.2f", z) + "]";
    }
}
