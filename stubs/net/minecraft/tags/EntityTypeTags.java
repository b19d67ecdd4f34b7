// Stand-in for Minecraft's EntityTypeTags: entity type tags.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class EntityTypeTags {
    private static final ResourceKey<Registry<EntityType<?>>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("entity_type"));

    public static TagKey<EntityType<?>> m_203848_(String name) {
        return new TagKey<>(REGISTRY, new ResourceLocation(name));
    }
}
