/*
 * Declares block tag keys in the tcdeuaddons namespace; each constant passes its lowercase path to
 * blockTag, which wraps it in a ResourceLocation for BlockTags.create.
 */
package addon.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * 模组自定义方块标签。
 */
public class AddonBlockTags {

    public static final TagKey<Block> FLY_SPAWNABLE_ON = blockTag("fly_spawnable_on");

    public static final TagKey<Block> BASE_BLOCKED_BLOCKS = blockTag("base_blocked_blocks");

    public static final TagKey<Block> BASE_BUILT_BLOCKS = blockTag("base_built_blocks");

    public static final TagKey<Block> CONCRETE = blockTag("concrete");

    public static final TagKey<Block> ORES = blockTag("ores");

    /**
     * Paths must stay valid ResourceLocation paths, or building the location throws while the
     * class initializes.
     */
    private static TagKey<Block> blockTag(String name) {
        return BlockTags.create(new ResourceLocation("tcdeuaddons", name));
    }
}
