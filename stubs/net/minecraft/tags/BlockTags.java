// Stand-in for Minecraft's BlockTags: built-in block tags, named after their fields.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    private static final ResourceKey<Registry<Block>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("block"));
    public static final TagKey<Block> f_13035_ = tag("f_13035_");
    public static final TagKey<Block> f_13039_ = tag("f_13039_");
    public static final TagKey<Block> f_13055_ = tag("f_13055_");
    public static final TagKey<Block> f_13061_ = tag("f_13061_");
    public static final TagKey<Block> f_13068_ = tag("f_13068_");
    public static final TagKey<Block> f_13082_ = tag("f_13082_");
    public static final TagKey<Block> f_13106_ = tag("f_13106_");
    public static final TagKey<Block> f_144274_ = tag("f_144274_");
    public static final TagKey<Block> f_144280_ = tag("f_144280_");
    public static final TagKey<Block> f_144281_ = tag("f_144281_");
    public static final TagKey<Block> f_144282_ = tag("f_144282_");
    public static final TagKey<Block> f_144283_ = tag("f_144283_");
    public static final TagKey<Block> f_144286_ = tag("f_144286_");
    public static final TagKey<Block> f_198156_ = tag("f_198156_");

    private static TagKey<Block> tag(String name) {
        return new TagKey<>(REGISTRY, new ResourceLocation(name));
    }

    public static TagKey<Block> create(ResourceLocation name) {
        return new TagKey<>(REGISTRY, name);
    }
}
