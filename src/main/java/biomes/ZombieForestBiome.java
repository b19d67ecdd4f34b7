/*
 * Builds a new RAIN, forest-category Biome on each call whose MONSTER spawns mix
 * EntityType.f_20501_ with four SurvivalEntityTypes kinds. The effects and climate values match
 * EmptyForestBiome, and the filled spawn builder is built and passed with the rest to the biome
 * builder.
 */
package biomes;

import com.craftingdead.survival.world.entity.SurvivalEntityTypes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSpecialEffects;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class ZombieForestBiome {
    public static Biome build() {
        BiomeSpecialEffects effects = new BiomeSpecialEffects.Builder()
                .m_48040_(0x79A6FF)
                .m_48019_(0xC0D8FF)
                .m_48034_(0x3F76E4)
                .m_48037_(0x050533)
                .m_48018_();

        BiomeGenerationSettings settings = new BiomeGenerationSettings.Builder().m_47831_();

        // The weights total 760 (200+200+160+120+80), so weak zombies take 200/760 of picks, about
        // 26 percent, and miner zombies take 80/760, about 10.5 percent.
        MobSpawnSettings.Builder spawns = new MobSpawnSettings.Builder();
        spawns.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(EntityType.f_20501_, 200, 2, 6));

        spawns.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.WEAK_ZOMBIE.get(), 200, 2, 6));
        spawns.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.FAST_ZOMBIE.get(), 160, 2, 4));
        spawns.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.TANK_ZOMBIE.get(), 120, 1, 3));
        // Miner zombies appear only in this list, and the six entries weighted 40 or less in
        // ZombieDesertBiome are absent here.
        spawns.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.MINER_ZOMBIE.get(), 80, 2, 4));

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
