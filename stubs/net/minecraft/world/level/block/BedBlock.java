// Stand-in for Minecraft's BedBlock: a two-part bed with a colour.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BedBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BedBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final EnumProperty<BedPart> f_49440_ = new EnumProperty<>("part", BedPart.class, List.of(BedPart.values()));

    /**
     * The colour argument is ignored here; the game's bed keeps it for its block entity and colour
     * lookups.
     */
    public BedBlock(DyeColor color, Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_49440_, BedPart.FOOT));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The state has only facing and part; the game's bed also has an occupied property.
        builder.m_61104_(f_54117_, f_49440_);
    }

    // The foot faces the placer's horizontal direction, with the head one block ahead; none when the head's block can't be replaced.
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction direction = context.m_8125_();
        BlockPos head = context.m_8083_().m_142300_(direction);
        Level level = context.m_43725_();
        return level.m_8055_(head).m_60629_(context) && level.m_6857_().m_61937_(head)
                ? m_49966_().m_61124_(f_54117_, direction)
                : null;
    }

    // A half whose other half is gone turns to air.
    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
            BlockPos pos, BlockPos neighborPos) {
        BedPart part = state.m_61143_(f_49440_);
        Direction toOther = part == BedPart.FOOT ? state.m_61143_(f_54117_) : state.m_61143_(f_54117_).m_122424_();
        if (direction == toOther) {
            return neighborState.m_60713_(this) && neighborState.m_61143_(f_49440_) != part ? state : Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BedBlockEntity(pos, state);
    }
}
