// Stand-in for Minecraft's PlacementModifier: a step that moves or filters feature positions.
package net.minecraft.world.level.levelgen.placement;

public abstract class PlacementModifier {
}
