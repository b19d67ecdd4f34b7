/*
 * Builds a new RAIN, forest-category Biome on each call whose spawn settings hold a single monster
 * entry; the effects, generation and spawn settings are built first and passed to the biome
 * builder.
 */
package biomes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSpecialEffects;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class WeakZombieForestBiome {
    public static Biome build() {
        BiomeSpecialEffects effects = new BiomeSpecialEffects.Builder()
                .m_48040_(0x79A6FF)
                .m_48019_(0xC0D8FF)
                .m_48034_(0x3F76E4)
                .m_48037_(0x050533)
                .m_48018_();

        BiomeGenerationSettings settings = new BiomeGenerationSettings.Builder().m_47831_();

        MobSpawnSettings.Builder spawns = new MobSpawnSettings.Builder();
        // The SpawnerData gets weight 100 and a group size of 2 to 6; as the only MONSTER entry it
        // is picked every time this category spawns, so the weight only matters relative to any
        // entries added later.
        spawns.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(EntityType.f_20501_, 100, 2, 6));
        MobSpawnSettings mobSettings = spawns.m_48381_();

        return new Biome.BiomeBuilder()
                .m_47597_(Biome.Precipitation.RAIN)
                .m_47595_(Biome.BiomeCategory.FOREST)
                .m_47609_(0.7f)
                .m_47611_(0.8f)
                .m_47603_(effects)
                .m_47605_(mobSettings)
                .m_47601_(settings)
                .m_47592_();
    }
}
