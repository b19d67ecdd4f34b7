// Stand-in for Minecraft's HeightmapPlacement: moves a position to a heightmap surface.
package net.minecraft.world.level.levelgen.placement;

import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Moves nothing here; it only records the heightmap type for printing.
 */
public class HeightmapPlacement extends PlacementModifier {
    private final Heightmap.Types heightmap;

    private HeightmapPlacement(Heightmap.Types heightmap) {
        this.heightmap = heightmap;
    }

    public static HeightmapPlacement m_191702_(Heightmap.Types heightmap) {
        return new HeightmapPlacement(heightmap);
    }

    @Override
    public String toString() {
        return "HeightmapPlacement{" + heightmap + "}";
    }
}
