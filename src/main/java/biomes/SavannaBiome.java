/*
 * Builds a new savanna-category Biome on each call, with the effects, generation and spawn
 * settings built first and handed to the biome builder.
 */
package biomes;

import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSpecialEffects;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class SavannaBiome {
    public static Biome build() {
        BiomeSpecialEffects effects = new BiomeSpecialEffects.Builder()
                .m_48040_(0x6EB1FF)
                .m_48019_(0xC0D8FF)
                .m_48034_(0x3F76E4)
                .m_48037_(0x050533)
                .m_48018_();

        BiomeGenerationSettings settings = new BiomeGenerationSettings.Builder().m_47831_();

        MobSpawnSettings mobSettings = new MobSpawnSettings.Builder().m_48381_();

        // Every value matches DesertBiome except the category, SAVANNA here instead of DESERT, so
        // a change meant for both biomes has to be made in both files.
        return new Biome.BiomeBuilder()
                .m_47597_(Biome.Precipitation.NONE)
                .m_47595_(Biome.BiomeCategory.SAVANNA)
                .m_47609_(2.0f)
                .m_47611_(0.0f)
                .m_47603_(effects)
                .m_47605_(mobSettings)
                .m_47601_(settings)
                .m_47592_();
    }
}
