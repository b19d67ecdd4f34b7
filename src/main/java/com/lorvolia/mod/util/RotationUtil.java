package com.lorvolia.mod.util;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Rotation;

/**
 * Turns the building item's rotation steps, quarter turns clockwise, into block rotations.
 */
public final class RotationUtil {

    /**
     * Rotation's order is none, then 90, then 180 degrees clockwise, then 90 counterclockwise, so
     * the index equals the number of quarter turns clockwise.
     */
    public static Rotation rotationFromSteps(int steps) {
        // floorMod keeps negative steps in range, so -1 is three quarter turns.
        return Rotation.values()[Math.floorMod(steps, 4)];
    }

    /**
     * Shapes are laid out facing north; the player's facing turns them first, then the steps.
     */
    public static Rotation facingRotation(Direction facing, int steps) {
        int facingSteps = switch (facing) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            // NORTH, and also UP and DOWN, add no turn. For example, WEST (3) plus 2 steps is 5,
            // and 5 mod 4 gives one clockwise quarter turn.
            default -> 0;
        };
        return rotationFromSteps(facingSteps + steps);
    }
}
