// Stand-in for Minecraft's EntityTypeTagsProvider: tag provider for entity type.
package net.minecraft.data.tags;

import net.minecraft.data.DataGenerator;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.data.ExistingFileHelper;

public class EntityTypeTagsProvider extends TagsProvider<EntityType<?>> {
    public EntityTypeTagsProvider(DataGenerator generator, String modId, ExistingFileHelper existingFileHelper) {
        super(generator, modId, existingFileHelper);
    }

    // No built-in tags are added here.
    @Override
    protected void m_6577_() {
    }

    @Override
    public String m_6055_() {
        return "entity type tags";
    }
}
