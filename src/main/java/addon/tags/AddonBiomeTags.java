/*
 * Only a private helper is declared: it passes the string form of a tcdeuaddons ResourceLocation
 * to BiomeTags.m_207630_.
 */
package addon.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

/**
 * 模组自定义生物群系标签。
 */
public class AddonBiomeTags {

    private static TagKey<Biome> biomeTag(String name) {
        return BiomeTags.m_207630_(String.valueOf(new ResourceLocation("tcdeuaddons", name)));
    }
}
