// Stand-in for Minecraft's BlockTagsProvider: tag provider for block.
package net.minecraft.data.tags;

import net.minecraft.data.DataGenerator;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.data.ExistingFileHelper;

public class BlockTagsProvider extends TagsProvider<Block> {
    public BlockTagsProvider(DataGenerator generator, String modId, ExistingFileHelper existingFileHelper) {
        super(generator, modId, existingFileHelper);
    }

    // No built-in tags are added here.
    @Override
    protected void m_6577_() {
    }

    @Override
    public String m_6055_() {
        return "block tags";
    }
}
