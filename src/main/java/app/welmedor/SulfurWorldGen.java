/*
 * Registers the sulfur surface feature and adds it to the quarry biome's generation. register
 * creates the feature, a configured feature and a placed feature under one id in three registries.
 * onBiomeLoading only adds anything once register has set placedFeature, so register must run
 * first. getMaxSulfurNodes reads the world cap from the server config.
 */
package app.welmedor;

import com.lorvolia.mod.config.Configuration;

import biomes.BiomeRegistry;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.data.BuiltinRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.placement.BiomeFilter;
import net.minecraft.world.level.levelgen.placement.CountPlacement;
import net.minecraft.world.level.levelgen.placement.HeightmapPlacement;
import net.minecraft.world.level.levelgen.placement.InSquarePlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraftforge.event.world.BiomeLoadingEvent;

public final class SulfurWorldGen
{
    /**
     * Set by register; it stays null until then, which makes onBiomeLoading do nothing.
     */
    private static PlacedFeature placedFeature;

    public static int getMaxSulfurNodes()
    {
        return Configuration.SERVER_CONFIG.sulfurOreWorldCap.get();
    }

    public static void register()
    {
        SulfurSurfaceFeature surfaceFeature = Registry.m_122965_(Registry.f_122839_,
                new ResourceLocation("tcdeuaddons", "quarry_surface_sulfur"),
                new SulfurSurfaceFeature());

        ConfiguredFeature<NoneFeatureConfiguration, SulfurSurfaceFeature> configuredFeature =
                Registry.m_122965_(BuiltinRegistries.f_123861_,
                        new ResourceLocation("tcdeuaddons", "quarry_surface_sulfur"),
                        new ConfiguredFeature<>(surfaceFeature, NoneFeatureConfiguration.f_67816_));

        // Placement is tried once per chunk: a count of one, a random x and z within the chunk, y
        // from the WORLD_SURFACE_WG heightmap, then a biome filter on that spot.
        placedFeature = Registry.m_122965_(BuiltinRegistries.f_194653_,
                new ResourceLocation("tcdeuaddons", "quarry_surface_sulfur"),
                new PlacedFeature(
                        Holder.m_205709_(configuredFeature),
                        List.of(
                                CountPlacement.m_191628_(1),
                                InSquarePlacement.m_191715_(),
                                HeightmapPlacement.m_191702_(Heightmap.Types.WORLD_SURFACE_WG),
                                BiomeFilter.m_191561_()
                        )
                ));
    }

    public static void onBiomeLoading(BiomeLoadingEvent event)
    {
        if (placedFeature == null)
        {
            return;
        }

        // Only the quarry biome, matched by id, receives the feature.
        if (!BiomeRegistry.quarryBiome.getId().equals(event.getName()))
        {
            return;
        }

        // The feature is added in the SURFACE_STRUCTURES decoration step.
        event.getGeneration().m_204201_(
                GenerationStep.Decoration.SURFACE_STRUCTURES,
                Holder.m_205709_(placedFeature));
    }
}
