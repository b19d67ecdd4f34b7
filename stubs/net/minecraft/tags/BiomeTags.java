// Stand-in for Minecraft's BiomeTags: biome tags.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public class BiomeTags {
    private static final ResourceKey<Registry<Biome>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("worldgen/biome"));

    public static TagKey<Biome> m_207630_(String name) {
        return new TagKey<>(REGISTRY, new ResourceLocation(name));
    }
}
