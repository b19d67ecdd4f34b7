// Stand-in for Minecraft's EntityType: a registered kind of entity, with its factory and size.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class EntityType<T extends Entity> extends ForgeRegistryEntry<EntityType<?>> {
    public static final EntityType<Zombie> f_20501_ = register("zombie", new EntityType<>(Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F, false));
    public static final EntityType<ItemEntity> f_20461_ = register("item", new EntityType<>(ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F, false));
    public static final EntityType<Player> f_20532_ = register("player", new EntityType<>((type, level) -> null, MobCategory.MISC, 0.6F, 1.8F, false));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final boolean fireImmune;
    private final Set<TagKey<EntityType<?>>> tags = new HashSet<>();

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, boolean fireImmune) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
    }

    // The built-in types register under their game ids.
    private static <T extends Entity> EntityType<T> register(String id, EntityType<T> type) {
        return ForgeRegistries.vanilla(ForgeRegistries.ENTITIES, id, type);
    }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static ResourceLocation m_20613_(EntityType<?> type) {
        return type.getRegistryName();
    }

    public T m_20615_(Level level) {
        return factory.m_20721_(this, level);
    }

    public float m_20678_() {
        return width;
    }

    public float m_20679_() {
        return height;
    }

    // Tags are normally loaded from data packs; here they are bound by hand.
    public void bindTag(TagKey<EntityType<?>> tag) {
        tags.add(tag);
    }

    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return tags.contains(tag);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private boolean fireImmune;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        /**
         * This and the next two ignore their argument; Forge's builder keeps the tracking range,
         * update interval and velocity-update flag for the built type.
         */
        public Builder<T> setTrackingRange(int range) {
            return this;
        }

        public Builder<T> setUpdateInterval(int interval) {
            return this;
        }

        public Builder<T> setShouldReceiveVelocityUpdates(boolean value) {
            return this;
        }

        /**
         * Ignores the id; the game's build uses it to look up the entity's data-fixer type when
         * the type is saved.
         */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, width, height, fireImmune);
        }
    }
}
