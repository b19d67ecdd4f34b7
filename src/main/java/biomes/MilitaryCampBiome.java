/*
 * Builds the biome registered as "military_camp" with a shorter five-entry MONSTER spawn table.
 * Colours, an empty generation builder and the spawn settings are created first and passed to
 * Biome.BiomeBuilder in one chain. That chain adds SNOW precipitation, the PLAINS category, and
 * 0.0F and 0.5F as the builder's two float settings.
 */
package biomes;

import com.craftingdead.survival.world.entity.SurvivalEntityTypes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSpecialEffects;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class MilitaryCampBiome {
    public static Biome createMilitaryCamp() {

        // Sky, fog, water and water fog colours
        BiomeSpecialEffects specialEffects = new BiomeSpecialEffects.Builder()
                .m_48040_(0x7FA1FF)
                .m_48019_(0xC0D8FF)
                .m_48034_(0x3F76E4)
                .m_48037_(0x050533)
                .m_48018_();

        BiomeGenerationSettings.Builder biomeGenerationSettings = new BiomeGenerationSettings.Builder();

        MobSpawnSettings.Builder builder = new MobSpawnSettings.Builder();
        // With only five entries the weights sum to 720, so each 200-weight entry takes about 28%
        // of MONSTER picks.
        builder.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(EntityType.f_20501_, 200, 2, 6));
        builder.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.WEAK_ZOMBIE.get(), 200, 2, 6));
        builder.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.FAST_ZOMBIE.get(), 160, 2, 4));
        builder.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.TANK_ZOMBIE.get(), 120, 1, 3));
        // WINTER_SOLDIER_ZOMBIE stands in for the soldier and special types the other biomes use.
        // At 40/720 it gets about 5.6% of picks, in groups of 1 to 2.
        builder.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.WINTER_SOLDIER_ZOMBIE.get(), 40, 1, 2));

        MobSpawnSettings mobSpawnSettings = builder.m_48381_();

        return new Biome.BiomeBuilder()
                .m_47597_(Biome.Precipitation.SNOW)
                .m_47595_(Biome.BiomeCategory.PLAINS)
                .m_47609_(0.0F)
                .m_47611_(0.5F)
                .m_47603_(specialEffects)
                .m_47605_(mobSpawnSettings)
                .m_47601_(biomeGenerationSettings.m_47831_())
                .m_47592_();
    }
}
