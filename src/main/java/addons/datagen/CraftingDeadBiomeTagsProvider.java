/*
 * Biome tag provider for the "tcdeuaddons" namespace in data generation; it declares no tag
 * entries and only gives the name returned by m_6055_.
 */
package addons.datagen;

import net.minecraft.data.DataGenerator;
import net.minecraft.data.tags.BiomeTagsProvider;
import net.minecraftforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.NotNull;

public class CraftingDeadBiomeTagsProvider extends BiomeTagsProvider {

        public CraftingDeadBiomeTagsProvider(DataGenerator generatorIn, ExistingFileHelper existingFileHelper) {
            super(generatorIn, "tcdeuaddons", existingFileHelper);
        }

        @NotNull
        @Override
        public String m_6055_() {
            return "Crafting Dead Biome Tags";
        }
}
