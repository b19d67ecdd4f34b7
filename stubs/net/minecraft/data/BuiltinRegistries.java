// Stand-in for Minecraft's BuiltinRegistries: the built-in worldgen registries.
package net.minecraft.data;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BuiltinRegistries {
    private static final RegistryAccess ACCESS = new RegistryAccess();

    /**
     * Starts empty in this stub; the game's built-in registry already holds the vanilla configured
     * and placed features.
     */
    public static final Registry<ConfiguredFeature<?, ?>> f_123861_ =
            ACCESS.m_175515_(ResourceKey.m_135788_(new ResourceLocation("worldgen/configured_feature")));
    public static final Registry<PlacedFeature> f_194653_ =
            ACCESS.m_175515_(ResourceKey.m_135788_(new ResourceLocation("worldgen/placed_feature")));
}
