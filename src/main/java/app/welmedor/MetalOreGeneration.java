/*
 * Registers one feature, one configured feature and two placed features under the tcdeuaddons
 * namespace, then adds those placements to biomes as they load. register must run before biome
 * loading, because onBiomeLoading does nothing while the placements are still null. The world cap
 * on metal nodes is read from the server config on every call and is not stored here.
 */
package app.welmedor;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.PlayerUtil;

import java.util.List;

import biomes.BiomeRegistry;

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

/**
 * Registers the metal ore feature and its placements, adds them to biomes on
 * biome loading and exposes the configured limit of metal nodes.
 */
public final class MetalOreGeneration {

    /**
     * Both are set by register and stay null until then; onBiomeLoading treats null as not ready.
     */
    private static PlacedFeature globalOrePlacement;
    private static PlacedFeature quarryBonusOrePlacement;

    public static int getMaxMetalNodes() {
        return Configuration.SERVER_CONFIG.metalOreWorldCap.get();
    }

    public static void register() {
        // Registration order matters: the configured feature wraps the registered feature, and
        // both placements wrap the configured feature.
        MetalOreFeature feature = Registry.m_122965_(
                Registry.f_122839_, new ResourceLocation("tcdeuaddons", "global_metal_ore"),
                new MetalOreFeature());

        ConfiguredFeature<?, ?> configured = (ConfiguredFeature<?, ?>) Registry.m_122965_(
                BuiltinRegistries.f_123861_, new ResourceLocation("tcdeuaddons", "global_metal_ore"),
                new ConfiguredFeature(feature, NoneFeatureConfiguration.f_67816_));

        // The two placements share the same configured feature and modifiers and differ only in
        // their registry names.
        globalOrePlacement = createPlacedFeature("global_metal_ore", configured);
        quarryBonusOrePlacement = createPlacedFeature("quarry_bonus_metal_ore", configured);
    }

    private static PlacedFeature createPlacedFeature(String name, ConfiguredFeature<?, ?> configured) {
        // Modifiers apply in list order: a count of one, a spread within the square, a move to the
        // WORLD_SURFACE_WG heightmap, then the biome filter.
        return Registry.m_122965_(BuiltinRegistries.f_194653_,
                new ResourceLocation("tcdeuaddons", name), new PlacedFeature(
                        Holder.m_205709_(configured),
                        List.of(CountPlacement.m_191628_(1),
                                InSquarePlacement.m_191715_(),
                                HeightmapPlacement.m_191702_(Heightmap.Types.WORLD_SURFACE_WG),
                                BiomeFilter.m_191561_())));
    }

    /** Adds the global placement to allowed biomes, plus the bonus placement to the quarry biome. */
    public static void onBiomeLoading(BiomeLoadingEvent event) {
        if (globalOrePlacement == null) return;
        // An excluded or restricted biome gets neither placement, and this includes the quarry
        // bonus.
        if (PlayerUtil.isExcludedBiome(event.getName()) || PlayerUtil.isRestrictedBiome(event.getName())) return;
        // Both placements go into the SURFACE_STRUCTURES decoration step.
        event.getGeneration().m_204201_(GenerationStep.Decoration.SURFACE_STRUCTURES, Holder.m_205709_(globalOrePlacement));
        // The quarry biome is matched by id against the event's name, so it receives the bonus
        // placement on top of the global one, two placements in all.
        if (quarryBonusOrePlacement != null && BiomeRegistry.quarryBiome.getId().equals(event.getName())) {
            event.getGeneration().m_204201_(GenerationStep.Decoration.SURFACE_STRUCTURES, Holder.m_205709_(quarryBonusOrePlacement));
        }
    }
}
