// Stand-in for net.minecraft.world.entity.EntityType: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

/**
 * A type holds its size, eye height and factory and is registered under the vanilla namespace.
 * Unlike the game, the category is dropped and no other settings are kept.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", Builder.of(ArmorStand::new, MobCategory.MISC).sized(0.5F, 1.975F).eyeHeight(1.7775F));
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", Builder.of(LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F));
    /** Players are made by the host with their name and UUID, never through create. */
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = register("player", Builder.<net.minecraft.world.entity.player.Player>of((type, level) -> null, MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F));

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final float eyeHeight;
    private final String id;

    private EntityType(EntityFactory<T> factory, float width, float height, float eyeHeight, String id) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.id = id;
    }

    public T create(Level level) { return factory.create(this, level); }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public float getEyeHeight() { return eyeHeight; }
    /** From the registry name, as the game does: entity.ralratra.null for ralratra:null. */
    public String getDescriptionId() {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return key == null ? "entity.unregistered" : "entity." + key.getNamespace() + "." + key.getPath().replace('/', '.');
    }

    @Override public String toString() { return id; }

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(id), builder.build(id));
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;
        private Float eyeHeight;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /**
         * The category is ignored here, while the game stores it on the type.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }

        public Builder<T> sized(float width, float height) { this.width = width; this.height = height; return this; }
        public Builder<T> eyeHeight(float eyeHeight) { this.eyeHeight = eyeHeight; return this; }

        /** Without an explicit eye height the eyes sit at 85% of the height. */
        public EntityType<T> build(String id) {
            return new EntityType<>(factory, width, height, eyeHeight != null ? eyeHeight : height * 0.85F, id);
        }
    }
}
