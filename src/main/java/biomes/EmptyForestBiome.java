/*
 * Builds a new forest-category Biome with RAIN precipitation on each call; its effects, generation
 * and spawn settings are built first and passed to the biome builder.
 */
package biomes;

import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSpecialEffects;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class EmptyForestBiome {
    public static Biome build() {
        BiomeSpecialEffects effects = new BiomeSpecialEffects.Builder()
                .m_48040_(0x79A6FF)
                .m_48019_(0xC0D8FF)
                .m_48034_(0x3F76E4)
                .m_48037_(0x050533)
                .m_48018_();

        BiomeGenerationSettings settings = new BiomeGenerationSettings.Builder().m_47831_();

        // The spawn builder gets no entries, which is all that separates this biome from
        // WeakZombieForestBiome and ZombieForestBiome, which share every other value.
        MobSpawnSettings mobSettings = new MobSpawnSettings.Builder().m_48381_();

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
