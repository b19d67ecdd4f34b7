/*
 * Builds two item tags for the "tcdeuaddons" namespace during data generation, each filled with
 * single items from SurvivalItems. The BlockTagsProvider is only passed on to the superclass;
 * m_6577_ never refers to it.
 */
package addons.datagen;

import addon.tags.AddonItemTags;

import com.craftingdead.survival.world.item.SurvivalItems;

import net.minecraft.data.DataGenerator;
import net.minecraft.data.tags.BlockTagsProvider;
import net.minecraft.data.tags.ItemTagsProvider;
import net.minecraftforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.NotNull;

public class CraftingDeadItemTagsProvider extends ItemTagsProvider {
    public CraftingDeadItemTagsProvider(DataGenerator generatorIn, BlockTagsProvider pBlockTagsProvider,
                                        ExistingFileHelper existingFileHelper) {
        super(generatorIn, pBlockTagsProvider, "tcdeuaddons", existingFileHelper);
    }


    @Override
    protected void m_6577_() {

        // FlyZombies
        this.m_206424_(AddonItemTags.FLY_BREED)
                .m_126582_(SurvivalItems.ROTTEN_APPLE.get())
                .m_126582_(SurvivalItems.ROTTEN_PEAR.get())
                .m_126582_(SurvivalItems.ROTTEN_MELON_SLICE.get())
                .m_126582_(SurvivalItems.ROTTEN_ORANGE.get())
                .m_126582_(SurvivalItems.ROTTEN_RASPBERRY.get())
                .m_126582_(SurvivalItems.ROTTEN_BLUEBERRY.get());

        // Four chip items; the tag shares no items with FLY_BREED, so an item added to one tag is
        // not counted in the other.
        this.m_206424_(AddonItemTags.FLY_FOOD)
                .m_126582_(SurvivalItems.RANCH_CHIPS.get())
                .m_126582_(SurvivalItems.SALTED_CHIPS.get())
                .m_126582_(SurvivalItems.CHEESY_CHIPS.get())
                .m_126582_(SurvivalItems.CHIPS.get());
    }

    @Override
    @NotNull
    public String m_6055_() {
        return "Crafting Dead Addons Item Tags";
    }
}
