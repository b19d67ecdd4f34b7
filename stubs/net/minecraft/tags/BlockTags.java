// Stand-in for Minecraft's BlockTags: built-in block tags, by their game ids.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    private static final ResourceKey<Registry<Block>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("block"));
    public static final TagKey<Block> f_13035_ = tag("leaves");
    public static final TagKey<Block> f_13039_ = tag("fences");
    public static final TagKey<Block> f_13055_ = tag("fence_gates");
    public static final TagKey<Block> f_13061_ = tag("base_stone_overworld");
    public static final TagKey<Block> f_13068_ = tag("signs");
    public static final TagKey<Block> f_13082_ = tag("climbable");
    public static final TagKey<Block> f_13106_ = tag("logs");
    public static final TagKey<Block> f_144274_ = tag("dirt");
    public static final TagKey<Block> f_144280_ = tag("mineable/axe");
    public static final TagKey<Block> f_144281_ = tag("mineable/hoe");
    public static final TagKey<Block> f_144282_ = tag("mineable/pickaxe");
    public static final TagKey<Block> f_144283_ = tag("mineable/shovel");
    public static final TagKey<Block> f_144286_ = tag("needs_stone_tool");
    public static final TagKey<Block> f_198156_ = tag("terracotta");

    private static TagKey<Block> tag(String name) {
        return new TagKey<>(REGISTRY, new ResourceLocation(name));
    }

    public static TagKey<Block> create(ResourceLocation name) {
        return new TagKey<>(REGISTRY, name);
    }
}
