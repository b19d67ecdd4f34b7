// Stand-in for Minecraft's Direction: the six axis directions.
package net.minecraft.core;

import com.mojang.math.Quaternion;
import com.mojang.math.Vector3f;

public enum Direction {
    DOWN(0, -1, 0, Axis.Y, -1),
    UP(0, 1, 0, Axis.Y, -1),
    NORTH(0, 0, -1, Axis.Z, 2),
    SOUTH(0, 0, 1, Axis.Z, 0),
    WEST(-1, 0, 0, Axis.X, 1),
    EAST(1, 0, 0, Axis.X, 3);

    private final int stepX;
    private final int stepY;
    private final int stepZ;
    private final Axis axis;
    private final int horizontalIndex;

    Direction(int stepX, int stepY, int stepZ, Axis axis, int horizontalIndex) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.axis = axis;
        this.horizontalIndex = horizontalIndex;
    }

    public int m_122429_() {
        return stepX;
    }

    public int m_122430_() {
        return stepY;
    }

    public int m_122431_() {
        return stepZ;
    }

    public Axis m_122434_() {
        return axis;
    }

    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    // Horizontal facing as a yaw angle in degrees (south = 0, clockwise).
    public float m_122435_() {
        return (horizontalIndex & 3) * 90.0F;
    }

    // The rotation that turns the up axis to point this way.
    public Quaternion m_122406_() {
        return switch (this) {
            case UP -> new Quaternion(0.0F, 0.0F, 0.0F, 1.0F);
            case DOWN -> new Quaternion(Vector3f.f_122223_, 180.0F, true);
            case SOUTH -> new Quaternion(Vector3f.f_122223_, 90.0F, true);
            case NORTH -> new Quaternion(Vector3f.f_122223_, -90.0F, true);
            case EAST -> new Quaternion(Vector3f.f_122227_, -90.0F, true);
            case WEST -> new Quaternion(Vector3f.f_122227_, 90.0F, true);
        };
    }

    public static Direction m_122364_(double yaw) {
        int index = (int) Math.floor(yaw / 90.0 + 0.5) & 3;
        for (Direction d : values())
            if (d.horizontalIndex == index) return d;
        return NORTH;
    }

    public enum Axis {
        X, Y, Z;

        public boolean m_122479_() {
            return this != Y;
        }
    }
}
