// Stand-in for net.minecraft.world.entity.EntityType: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity;

import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<ArmorStand> ARMOR_STAND = Builder.of(ArmorStand::new, MobCategory.MISC).sized(0.5F, 1.975F).eyeHeight(1.7775F).build("armor_stand");
    public static final EntityType<ItemEntity> ITEM = Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F).build("item");
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = Builder.of(LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F).build("lightning_bolt");
    /** Players are made by the host with their name and UUID, never through create. */
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = Builder.<net.minecraft.world.entity.player.Player>of((type, level) -> null, MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F).build("player");

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final float eyeHeight;
    private final String id;

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, float eyeHeight, String id) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.id = id;
    }

    public T create(Level level) { return factory.create(this, level); }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public float getEyeHeight() { return eyeHeight; }
    public String getDescriptionId() { return "entity." + (id.contains(":") ? id.replace(':', '.') : "minecraft." + id); }

    @Override public String toString() { return id; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private Float eyeHeight;

        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }

        public Builder<T> sized(float width, float height) { this.width = width; this.height = height; return this; }
        public Builder<T> eyeHeight(float eyeHeight) { this.eyeHeight = eyeHeight; return this; }

        /** Without an explicit eye height the eyes sit at 85% of the height. */
        public EntityType<T> build(String id) {
            return new EntityType<>(factory, category, width, height, eyeHeight != null ? eyeHeight : height * 0.85F, id);
        }
    }
}
