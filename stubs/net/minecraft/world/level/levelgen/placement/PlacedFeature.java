// Stand-in for Minecraft's PlacedFeature: a configured feature with the steps that place it.
package net.minecraft.world.level.levelgen.placement;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/**
 * Unlike the game's, it cannot place anything; it only holds and prints its parts.
 */
public class PlacedFeature {
    private final Holder<ConfiguredFeature<?, ?>> feature;
    private final List<PlacementModifier> placement;

    public PlacedFeature(Holder<ConfiguredFeature<?, ?>> feature, List<PlacementModifier> placement) {
        this.feature = feature;
        this.placement = List.copyOf(placement);
    }

    @Override
    public String toString() {
        return "PlacedFeature{" + feature + ", " + placement + "}";
    }
}
