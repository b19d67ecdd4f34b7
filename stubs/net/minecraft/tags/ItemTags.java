// Stand-in for Minecraft's ItemTags: item tags.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemTags {
    private static final ResourceKey<Registry<Item>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("item"));

    public static TagKey<Item> create(ResourceLocation name) {
        return new TagKey<>(REGISTRY, name);
    }
}
