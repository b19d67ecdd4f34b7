// Stand-in for Minecraft's BakedQuad: one baked face with its vertex data and facing.
package net.minecraft.client.renderer.block.model;

import net.minecraft.core.Direction;

public class BakedQuad {
    private final int[] vertices;
    private final Direction direction;

    public BakedQuad(int[] vertices, Direction direction) {
        this.vertices = vertices;
        this.direction = direction;
    }

    public int[] m_111303_() {
        return vertices;
    }

    public Direction m_111306_() {
        return direction;
    }
}
