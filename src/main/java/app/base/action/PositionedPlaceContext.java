package app.base.action;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/**
 * Block place context aimed at a given position, keeping the level, player and hand of the original context.
 */
public class PositionedPlaceContext extends BlockPlaceContext {

    /**
     * Stored as the immutable copy made in the constructor.
     */
    private final BlockPos pos;

    public PositionedPlaceContext(BlockPlaceContext context, BlockPos pos, ItemStack item) {
        this(context, pos, item, false);
    }

    /**
     * With useTargetedHit, the hit is aimed at the block-centre vector of pos on the UP face.
     * Without it, the original hit location is moved by the block offset to pos, keeping the face
     * and inside flag. Example: clicked (10,64,10) at hit (10.3,65.0,10.7) with pos (10,65,10)
     * gives (10.3,66.0,10.7).
     */
    public PositionedPlaceContext(BlockPlaceContext context, BlockPos pos, ItemStack item, boolean useTargetedHit) {
        super(context.m_43725_(),
                context.m_43723_(),
                context.m_43724_(),
                item,
                createHitResult(context, pos, useTargetedHit));

        this.pos = pos.m_7949_();
    }

    private static BlockHitResult createHitResult(BlockPlaceContext context, BlockPos pos, boolean useTargetedHit) {
        if (useTargetedHit) {
            return new BlockHitResult(Vec3.m_82539_(pos), Direction.UP, pos, false);
        }

        BlockPos fallbackPos = context.m_8083_();
        Vec3 fallbackOffset = context.m_43720_()
                .m_82549_(new Vec3(pos.m_123341_() - fallbackPos.m_123341_(), pos.m_123342_() - fallbackPos.m_123342_(), pos.m_123343_() - fallbackPos.m_123343_()));
        return new BlockHitResult(fallbackOffset, context.m_43719_(), pos, context.m_43721_());
    }

    @NotNull
    public BlockPos getPos() {
        // The null check covers getPos being called during the super constructor, before the field
        // is assigned.
        return this.pos == null ? super.m_8083_() : this.pos;
    }

    /**
     * Checks the block at the stored position against this context.
     */
    public boolean canPlaceAtPos() {
        return canPlaceOn(this.m_43725_().m_8055_(this.getPos()), this);
    }

    /**
     * Snow layers below 8 are always accepted. Everything else relies on the block state's own
     * check against this context.
     */
    public static boolean canPlaceOn(BlockState state, BlockPlaceContext context) {
        return isPartialSnowLayer(state) || state.m_60629_(context);
    }

    /**
     * Returns the given position for the single plants of isReplaceablePlant, the lower half's
     * position for the double ones, and null for any other block.
     */
    public static BlockPos findPlacementPos(BlockState state, BlockPos pos) {
        // The first two isReplaceablePlant blocks, when they have no half property, keep pos.
        // Blocks that are not one of the two possibly-double blocks return null.
        if (isReplaceablePlant(state) && !state.m_61138_(BlockStateProperties.f_61401_)) {
            return pos;
        }

        if (!state.m_60713_(Blocks.f_50359_) && !state.m_60713_(Blocks.f_50360_)) {
            return null;
        }

        // For the upper half of a two-block plant, the lower position is returned so that both
        // halves are replaced together.
        return state.m_61138_(BlockStateProperties.f_61401_) && state.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.UPPER
                ? pos.m_7495_()
                : pos;
    }

    public static boolean isReplaceablePlant(BlockState state) {
        return state.m_60713_(Blocks.f_50034_)
                || state.m_60713_(Blocks.f_50035_)
                || state.m_60713_(Blocks.f_50359_)
                || state.m_60713_(Blocks.f_50360_);
    }

    public static boolean isReplaceablePlantOrSnow(BlockState state) {
        return state.m_60713_(Blocks.f_50125_) || isReplaceablePlant(state);
    }

    /**
     * The layer count must be below 8 to count as partial. Partial and full are mutually
     * exclusive, and a snow block without the layer property is neither.
     */
    public static boolean isPartialSnowLayer(BlockState state) {
        return state.m_60713_(Blocks.f_50125_)
                && state.m_61138_(SnowLayerBlock.f_56581_)
                && state.m_61143_(SnowLayerBlock.f_56581_) < 8;
    }

    public static boolean isFullSnowLayer(BlockState state) {
        return state.m_60713_(Blocks.f_50125_)
                && state.m_61138_(SnowLayerBlock.f_56581_)
                && state.m_61143_(SnowLayerBlock.f_56581_) >= 8;
    }
}
