/*
 * A thin, waterloggable post with a FACING property, built on WaterloggedDropBlock with
 * ModItems2.stick passed as its item. Its state holds FACING and WATERLOGGED. Placement sets
 * FACING from the context direction and sets WATERLOGGED only when the fluid at the spot is
 * Fluids.f_76193_. Rotation and mirroring change only FACING. When the parent's removal hook runs
 * with a ServerLevel, a STICK scan is started at the removed position.
 */
package blocks;

import java.util.Objects;

import item.ModItems2;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import app.welmedor.CollectorScanner;

import org.jetbrains.annotations.NotNull;

public class PostBlock extends WaterloggedDropBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    /**
     * The corners 1,0,1 and 15,1,15 give a shape one unit thick on the second axis and inset by
     * one unit on each side of the other two. The same shape is returned for every state.
     */
    private static final VoxelShape SHAPE =
            Block.m_49796_(1.0, 0.0, 1.0, 15.0, 1.0, 15.0);

    public PostBlock(Properties properties) {
        super(properties, ModItems2.stick);
        // The default state faces south and is not waterlogged. The builder method below registers
        // both properties.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.SOUTH)
                .m_61124_(WATERLOGGED, Boolean.FALSE));
    }

    @Override
    public @NotNull VoxelShape m_5940_(@NotNull BlockState bs,
            @NotNull BlockGetter blockGetter,
            @NotNull BlockPos blockPos,
            @NotNull CollisionContext collisionContext) {
        return SHAPE;
    }

    @Override
    public @NotNull BlockState m_6843_(BlockState bs, Rotation rotation) {
        // WATERLOGGED is carried over unchanged; only FACING is turned by the rotation.
        return bs.m_61124_(FACING, rotation.m_55954_(bs.m_61143_(FACING)));
    }

    @Override
    public @NotNull BlockState m_6943_(BlockState bs, Mirror mirror) {
        return bs.m_60717_(mirror.m_54846_(bs.m_61143_(FACING)));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        FluidState fluidState = context.m_43725_().m_6425_(context.m_8083_());
        boolean isWaterSource = fluidState.m_76152_() == Fluids.f_76193_;

        // The parent's state must not be null. FACING is taken from the context's direction
        // through m_122424_, and WATERLOGGED is overwritten with the fluid check above, replacing
        // whatever value the parent chose.
        return Objects.requireNonNull(super.m_5573_(context)).m_61124_(FACING,
                context.m_8125_().m_122424_()).m_61124_(WATERLOGGED, isWaterSource);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, WATERLOGGED);
    }

    @Override
    protected void handleBlockRemoval(ServerLevel level, BlockPos blockPos) {
        // The removed position is passed as the starting point for the STICK scan.
        CollectorScanner.scan(level, CollectorScanner.ScanType.STICK, blockPos);
    }

}
