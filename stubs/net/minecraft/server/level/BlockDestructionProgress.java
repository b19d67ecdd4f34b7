// Stand-in for Minecraft's BlockDestructionProgress: block-breaking progress of one breaker at one position.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;

public class BlockDestructionProgress {
    private final int id;
    private final BlockPos pos;
    /**
     * No setter in this stub, so progress and the render tick always stay 0.
     */
    private int progress;
    private int updatedRenderTick;

    public BlockDestructionProgress(int id, BlockPos pos) {
        this.id = id;
        this.pos = pos;
    }

    public int m_142980_() {
        return id;
    }

    public int m_139988_() {
        return progress;
    }

    public int m_139991_() {
        return updatedRenderTick;
    }

    @Override
    public String toString() {
        return "BlockDestructionProgress{" + id + " at " + pos + ": " + progress + "}";
    }
}
