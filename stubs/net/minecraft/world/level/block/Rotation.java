// Stand-in for Minecraft's Rotation: a structure rotation by quarter turns.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    private static final Direction[] HORIZONTAL = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    // Vertical directions are unchanged.
    public Direction m_55954_(Direction direction) {
        for (int i = 0; i < HORIZONTAL.length; i++) {
            if (HORIZONTAL[i] == direction) {
                return HORIZONTAL[(i + ordinal()) % HORIZONTAL.length];
            }
        }
        return direction;
    }
}
