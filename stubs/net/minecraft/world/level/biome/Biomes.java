// Stand-in for Minecraft's Biomes: keys of the built-in biomes, by their game ids.
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Biomes {
    public static final ResourceKey<Biome> f_186753_ = key("wooded_badlands");
    public static final ResourceKey<Biome> f_186762_ = key("old_growth_birch_forest");
    public static final ResourceKey<Biome> f_186764_ = key("old_growth_spruce_taiga");
    public static final ResourceKey<Biome> f_186765_ = key("windswept_hills");
    public static final ResourceKey<Biome> f_186767_ = key("windswept_forest");
    public static final ResourceKey<Biome> f_186768_ = key("windswept_savanna");
    public static final ResourceKey<Biome> f_186769_ = key("sparse_jungle");
    public static final ResourceKey<Biome> f_48149_ = key("birch_forest");
    public static final ResourceKey<Biome> f_48151_ = key("dark_forest");
    public static final ResourceKey<Biome> f_48157_ = key("savanna");
    public static final ResourceKey<Biome> f_48159_ = key("badlands");
    public static final ResourceKey<Biome> f_48176_ = key("sunflower_plains");
    public static final ResourceKey<Biome> f_48179_ = key("flower_forest");
    public static final ResourceKey<Biome> f_48194_ = key("eroded_badlands");
    public static final ResourceKey<Biome> f_48202_ = key("plains");
    public static final ResourceKey<Biome> f_48205_ = key("forest");
    public static final ResourceKey<Biome> f_48206_ = key("taiga");
    public static final ResourceKey<Biome> f_48207_ = key("swamp");
    public static final ResourceKey<Biome> f_48222_ = key("jungle");

    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.m_135785_(Registry.f_122885_, new ResourceLocation(name));
    }
}
