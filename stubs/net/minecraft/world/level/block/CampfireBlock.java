// Stand-in for Minecraft's CampfireBlock: a campfire that can be lit, signal smoke and hold water.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class CampfireBlock extends BaseEntityBlock implements SimpleWaterloggedBlock {
    public static final BooleanProperty f_51227_ = BlockStateProperties.f_61443_;
    public static final BooleanProperty f_51228_ = BlockStateProperties.f_61450_;
    public static final BooleanProperty f_51229_ = BlockStateProperties.f_61362_;
    public static final DirectionProperty f_51230_ = BlockStateProperties.f_61374_;

    /**
     * Both arguments are dropped here; the game keeps them for the particles and for the damage
     * done to an entity standing in the fire.
     */
    public CampfireBlock(boolean spawnParticles, int fireDamage, Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_51227_, true).m_61124_(f_51228_, false).m_61124_(f_51229_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_51227_, f_51228_, f_51229_, f_51230_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Placement never sets signal fire here; the game sets it when the block below is a hay
        // bale.
        boolean water = context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_;
        return m_49966_().m_61124_(f_51229_, water).m_61124_(f_51227_, !water)
                .m_61124_(f_51230_, context.m_8125_());
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(f_51229_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    // The stand-in has no block entity for the plain campfire.
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return null;
    }

    // Smoke particles are visuals only, so nothing happens here.
    public static void m_51251_(Level level, BlockPos pos, boolean signalFire, boolean spotCheck) {
    }
}
