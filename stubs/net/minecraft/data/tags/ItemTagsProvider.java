// Stand-in for Minecraft's ItemTagsProvider: tag provider for items, able to see the block tags.
package net.minecraft.data.tags;

import net.minecraft.data.DataGenerator;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.data.ExistingFileHelper;

public class ItemTagsProvider extends TagsProvider<Item> {
    protected final BlockTagsProvider blockTags;

    public ItemTagsProvider(DataGenerator generator, BlockTagsProvider blockTags, String modId,
                            ExistingFileHelper existingFileHelper) {
        super(generator, modId, existingFileHelper);
        this.blockTags = blockTags;
    }

    // No built-in tags are added here.
    @Override
    protected void m_6577_() {
    }

    @Override
    public String m_6055_() {
        return "item tags";
    }
}
