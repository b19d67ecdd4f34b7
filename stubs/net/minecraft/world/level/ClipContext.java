// Stand-in for Minecraft's ClipContext: the parameters of a ray trace through blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 m_45702_() {
        return from;
    }

    public Vec3 m_45693_() {
        return to;
    }

    @Override
    public String toString() {
        return "ClipContext{" + from + " -> " + to + ", " + block + ", " + fluid + ", " + entity + "}";
    }

    // Whether the ray stops at this position.
    boolean stopsAt(BlockGetter level, BlockPos pos) {
        return block.stops(level.m_8055_(pos), level, pos) || fluid.stops(level.m_6425_(pos));
    }

    public enum Block {
        COLLIDER, OUTLINE, VISUAL;

        boolean stops(BlockState state, BlockGetter level, BlockPos pos) {
            // Any non-air block stops OUTLINE and VISUAL rays as a full cube here; the game tests
            // the ray against that block's shape.
            return !state.m_60795_() && (this != COLLIDER || !state.m_60812_(level, pos).m_83281_());
        }
    }

    public enum Fluid {
        NONE, SOURCE_ONLY, ANY;

        boolean stops(FluidState state) {
            // SOURCE_ONLY also stops at flowing fluid here; the game's stops only at source fluid.
            return this != NONE && !state.m_76178_();
        }
    }
}
