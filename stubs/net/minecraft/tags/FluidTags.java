// Stand-in for Minecraft's FluidTags: built-in fluid tags, by their game ids.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public class FluidTags {
    private static final ResourceKey<Registry<Fluid>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("fluid"));
    public static final TagKey<Fluid> f_13131_ = tag("water");
    public static final TagKey<Fluid> f_13132_ = tag("lava");

    private static TagKey<Fluid> tag(String name) {
        return new TagKey<>(REGISTRY, new ResourceLocation(name));
    }
}
