/*
 * Builds a new desert-category Biome on each call with no precipitation and a weighted list of ten
 * MONSTER spawn entries: one EntityType.f_20501_ entry plus nine from SurvivalEntityTypes. The
 * effects and climate values match DesertBiome, and the spawn builder is filled completely before
 * it is built and passed to the biome builder.
 */
package biomes;

import com.craftingdead.survival.world.entity.SurvivalEntityTypes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSpecialEffects;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class ZombieDesertBiome {
    public static Biome build() {
        BiomeSpecialEffects effects = new BiomeSpecialEffects.Builder()
                .m_48040_(0x6EB1FF) // sky color
                .m_48019_(0xC0D8FF) // fog color
                .m_48034_(0x3F76E4) // water color
                .m_48037_(0x050533) // water fog color
                .m_48018_();

        BiomeGenerationSettings settings = new BiomeGenerationSettings.Builder().m_47831_();

        // The weights add up to 870 (200+200+160+120+40+40+40+30+20+20), so each pick takes weak
        // zombies with a chance of 200/870, about 23 percent, and each 20-weight entry with about
        // 2.3 percent.
        MobSpawnSettings.Builder spawns = new MobSpawnSettings.Builder();
        spawns.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(EntityType.f_20501_, 200, 2, 6));

        // Each SurvivalEntityTypes value is read through get() when build() runs, not when the
        // class loads.
        spawns.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.WEAK_ZOMBIE.get(), 200, 2, 6));
        // The last two numbers are the group bounds: fast zombies come in groups of 2 to 4 and
        // tank zombies in groups of 1 to 3, while the pilot, sniper and bounty hunter entries
        // spawn singly.
        spawns.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.FAST_ZOMBIE.get(), 160, 2, 4));
        spawns.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.TANK_ZOMBIE.get(), 120, 1, 3));
        spawns.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.ALFA_ZOMBIE.get(), 40, 1, 2));
        spawns.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.SWAT_ZOMBIE.get(), 40, 1, 2));
        spawns.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.DESERT_RAIDER_ZOMBIE.get(), 40, 1, 2));
        spawns.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.PILOT_ZOMBIE.get(), 30, 1, 1));
        spawns.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.SNIPER_ZOMBIE.get(), 20, 1, 1));
        spawns.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.BOUNTY_HUNTER_ZOMBIE.get(), 20, 1, 1));

        MobSpawnSettings mobSettings = spawns.m_48381_();

        return new Biome.BiomeBuilder()
                .m_47597_(Biome.Precipitation.NONE)
                .m_47595_(Biome.BiomeCategory.DESERT)
                .m_47609_(2.0f)
                .m_47611_(0.0f)
                .m_47603_(effects)
                .m_47605_(mobSettings)
                .m_47601_(settings)
                .m_47592_();
    }
}
