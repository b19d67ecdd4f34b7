/*
 * Declares entity type tag keys under tcdeuaddons; entityTag hands the string form of each
 * ResourceLocation, namespace:path, to EntityTypeTags.m_203848_.
 */
package addon.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

/**
 * 模组自定义实体标签。
 */
public class AddonEntityTags {

    public static final TagKey<EntityType<?>> FLY_HURT_TARGET = entityTag("fly_hurt_target");

    public static final TagKey<EntityType<?>> ZOMBIES = entityTag("zombies");

    /**
     * Runs once per constant when the class initializes.
     */
    private static TagKey<EntityType<?>> entityTag(String name) {
        return EntityTypeTags.m_203848_(String.valueOf(new ResourceLocation("tcdeuaddons", name)));
    }
}
