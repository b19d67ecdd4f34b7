/*
 * A small rock that can be waterlogged; using it yields stone pebbles. Its shape follows the
 * state's position offset, and after pickup it starts a ROCK collector scan at the spot it left.
 */
package blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import app.welmedor.CollectorScanner;
import item.ModItems2;

import org.jetbrains.annotations.NotNull;

public class RockBlock extends WaterloggedDropBlock {
    /**
     * The box is given in sixteenths of a block: x from 3.4 to 11, y from 0 to 3, z from 5 to 11.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(3.4, 0, 5, 11, 3, 11);

    public RockBlock(Properties properties) {
        super(properties, ModItems2.stonePebble);
    }

    @Override
    public @NotNull VoxelShape m_5940_(BlockState state, @NotNull BlockGetter worldIn, @NotNull BlockPos pos, @NotNull CollisionContext context) {
        // The state's offset for this position is applied, so the shape moves with the drawn model
        // instead of staying at the block's corner.
        Vec3 vector3d = state.m_60824_(worldIn, pos);
        return SHAPE.m_83216_(vector3d.f_82479_, vector3d.f_82480_, vector3d.f_82481_);
    }

    @Override
    protected void handleBlockRemoval(ServerLevel level, BlockPos pos) {
        CollectorScanner.scan(level, CollectorScanner.ScanType.ROCK, pos);
    }
}
