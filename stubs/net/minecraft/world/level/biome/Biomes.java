// Stand-in for Minecraft's Biomes: keys of the built-in biomes, named after their fields.
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Biomes {
    public static final ResourceKey<Biome> f_186753_ = key("f_186753_");
    public static final ResourceKey<Biome> f_186762_ = key("f_186762_");
    public static final ResourceKey<Biome> f_186764_ = key("f_186764_");
    public static final ResourceKey<Biome> f_186765_ = key("f_186765_");
    public static final ResourceKey<Biome> f_186767_ = key("f_186767_");
    public static final ResourceKey<Biome> f_186768_ = key("f_186768_");
    public static final ResourceKey<Biome> f_186769_ = key("f_186769_");
    public static final ResourceKey<Biome> f_48149_ = key("f_48149_");
    public static final ResourceKey<Biome> f_48151_ = key("f_48151_");
    public static final ResourceKey<Biome> f_48157_ = key("f_48157_");
    public static final ResourceKey<Biome> f_48159_ = key("f_48159_");
    public static final ResourceKey<Biome> f_48176_ = key("f_48176_");
    public static final ResourceKey<Biome> f_48179_ = key("f_48179_");
    public static final ResourceKey<Biome> f_48194_ = key("f_48194_");
    public static final ResourceKey<Biome> f_48202_ = key("f_48202_");
    public static final ResourceKey<Biome> f_48205_ = key("f_48205_");
    public static final ResourceKey<Biome> f_48206_ = key("f_48206_");
    public static final ResourceKey<Biome> f_48207_ = key("f_48207_");
    public static final ResourceKey<Biome> f_48222_ = key("f_48222_");

    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.m_135785_(Registry.f_122885_, new ResourceLocation(name));
    }
}
