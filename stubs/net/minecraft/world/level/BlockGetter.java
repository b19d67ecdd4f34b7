// Stand-in for Minecraft's BlockGetter: read access to block states, block entities and fluids by position.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockEntity m_7702_(BlockPos pos);

    BlockState m_8055_(BlockPos pos);

    FluidState m_6425_(BlockPos pos);

    default <T extends BlockEntity> Optional<T> m_141902_(BlockPos pos, BlockEntityType<T> type) {
        BlockEntity blockEntity = m_7702_(pos);
        @SuppressWarnings("unchecked")
        Optional<T> result = blockEntity != null && blockEntity.m_58903_() == type ? Optional.of((T) blockEntity) : Optional.empty();
        return result;
    }

    // Walks the ray in small steps and stops at the first block the context counts as solid.
    default BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        Vec3 delta = to.m_82546_(from);
        double length = delta.m_82553_();
        int steps = Math.max(1, (int) Math.ceil(length / 0.05));
        BlockPos previous = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.m_82549_(delta.m_82490_((double) i / steps));
            BlockPos pos = new BlockPos((int) Math.floor(point.f_82479_), (int) Math.floor(point.f_82480_), (int) Math.floor(point.f_82481_));
            if (pos.equals(previous)) {
                continue;
            }
            if (context.stopsAt(this, pos)) {
                // The face is taken from the block stepped through just before, or UP when the ray
                // starts inside a block; the game takes it from where the ray crosses the block's
                // shape.
                Direction face = previous == null ? Direction.UP : faceBetween(pos, previous);
                return new BlockHitResult(point, face, pos, false);
            }
            previous = pos;
        }
        BlockPos end = new BlockPos((int) Math.floor(to.f_82479_), (int) Math.floor(to.f_82480_), (int) Math.floor(to.f_82481_));
        // A miss always reports UP; the game's miss carries the face nearest the reversed ray
        // direction.
        return BlockHitResult.m_82426_(to, Direction.UP, end);
    }

    private static Direction faceBetween(BlockPos hit, BlockPos from) {
        for (Direction direction : Direction.values()) {
            if (hit.m_123341_() + direction.m_122429_() == from.m_123341_()
                    && hit.m_123342_() + direction.m_122430_() == from.m_123342_()
                    && hit.m_123343_() + direction.m_122431_() == from.m_123343_()) {
                return direction;
            }
        }
        return Direction.UP;
    }
}
