/*
 * Builds the biome registered as "airfield" from three parts: fixed colours, an empty
 * generation-settings builder and a weighted MONSTER spawn table. The table is led by
 * EntityType.f_20501_ and is followed by the survival zombie types. Each part is built first and
 * then handed to Biome.BiomeBuilder, which combines them with no precipitation, the SAVANNA
 * category, and 2.0F and 0.0F as its two float settings.
 */
package biomes;

import com.craftingdead.survival.world.entity.SurvivalEntityTypes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSpecialEffects;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class AirfieldBiome {
    public static Biome createAirfield() {

        // Sky, fog, water and water fog colours
        BiomeSpecialEffects specialEffects = new BiomeSpecialEffects.Builder()
                .m_48040_(0x6EB1FF)
                .m_48019_(0xC0D8FF)
                .m_48034_(0x3F76E4)
                .m_48037_(0x050533)
                .m_48018_();

        // Nothing is ever added to this builder, so the biome brings no features or carvers of its
        // own.
        BiomeGenerationSettings.Builder biomeGenerationSettings = new BiomeGenerationSettings.Builder();

        MobSpawnSettings.Builder builder = new MobSpawnSettings.Builder();
        // Each SpawnerData is (type, weight, minimum group, maximum group). The weights in this
        // table sum to 905, so this entry wins about 200/905 ≈ 22% of MONSTER picks and spawns 2
        // to 6 at once.
        builder.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(EntityType.f_20501_, 200, 2, 6));
        builder.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.WEAK_ZOMBIE.get(), 200, 2, 6));
        builder.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.FAST_ZOMBIE.get(), 160, 2, 4));
        builder.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.TANK_ZOMBIE.get(), 120, 1, 3));
        builder.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.SOLDIER_ZOMBIE.get(), 40, 1, 2));
        builder.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.ALFA_ZOMBIE.get(), 40, 1, 2));
        // Weight 40 with a group size fixed at 1 gives about 4.4% of picks, always a single mob.
        builder.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.PILOT_ZOMBIE.get(), 40, 1, 1));
        builder.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.SCOUT_ZOMBIE.get(), 30, 1, 1));
        builder.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.HAZMAT_ZOMBIE.get(), 30, 1, 2));
        builder.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.JUGGERNAUT_ZOMBIE.get(), 25, 1, 1));
        // This is the rarest entry in the table: 20/905 ≈ 2.2% of picks, always a single mob.
        builder.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.SNIPER_ZOMBIE.get(), 20, 1, 1));

        // The table is finished here, before the biome builder runs, so every entry above is
        // already fixed when the biome is assembled.
        MobSpawnSettings mobSpawnSettings = builder.m_48381_();

        return new Biome.BiomeBuilder()
                .m_47597_(Biome.Precipitation.NONE)
                .m_47595_(Biome.BiomeCategory.SAVANNA)
                .m_47609_(2.0F)
                .m_47611_(0.0F)
                .m_47603_(specialEffects)
                .m_47605_(mobSpawnSettings)
                .m_47601_(biomeGenerationSettings.m_47831_())
                .m_47592_();
    }
}
