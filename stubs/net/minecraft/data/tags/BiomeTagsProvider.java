// Stand-in for Minecraft's BiomeTagsProvider: tag provider for biome.
package net.minecraft.data.tags;

import net.minecraft.data.DataGenerator;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.common.data.ExistingFileHelper;

public class BiomeTagsProvider extends TagsProvider<Biome> {
    public BiomeTagsProvider(DataGenerator generator, String modId, ExistingFileHelper existingFileHelper) {
        super(generator, modId, existingFileHelper);
    }

    // No built-in tags are added here.
    @Override
    protected void m_6577_() {
    }

    @Override
    public String m_6055_() {
        return "biome tags";
    }
}
