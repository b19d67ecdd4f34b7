// Stand-in for Minecraft's BlockPathTypes: how a mob pathfinder treats a block.
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
    WATER, WATER_BORDER, FENCE, DANGER_FIRE, COCOA
}
