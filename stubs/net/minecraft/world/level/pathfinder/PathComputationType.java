// Stand-in for Minecraft's PathComputationType: land, water or air pathfinding.
package net.minecraft.world.level.pathfinder;

public enum PathComputationType {
    LAND, WATER, AIR
}
