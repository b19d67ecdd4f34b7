/*
 * A brown-dyed bed whose own interaction does nothing, plus two static helpers.
 * registerBlockEntitySupport widens the accepted-block set of a block-entity type so the mod's
 * sleeping bag may carry that entity. destroyBothParts takes either half of a two-part bed, works
 * out the foot and head positions from the part and facing properties, and removes each half that
 * is still the sleeping bag.
 */
package blocks;

import com.lorvolia.mod.mixin.BlockEntityTypeAccessor;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.BlockHitResult;

public final class BrownBedBlock extends BedBlock {
    public BrownBedBlock(Properties properties) {
        super(DyeColor.BROWN, properties);
    }

    public static void registerBlockEntitySupport() {
        BlockEntityTypeAccessor accessor = (BlockEntityTypeAccessor) BlockEntityType.f_58940_;
        // The existing set is copied before adding, so it is not changed in place. Set.copyOf then
        // stores an unmodifiable set, and a repeat call adds nothing new because sets ignore
        // duplicates.
        Set<Block> validBlocks = new HashSet<>(accessor.getValidBlocks());
        validBlocks.add(BlockRegistry.sleepingBag.get());
        accessor.setValidBlocks(Set.copyOf(validBlocks));
    }

    public static void destroyBothParts(Level level, BlockPos blockPos, BlockState state, Player player) {
        // Returns early for other blocks or for states lacking either property read below, since
        // reading an absent property from a state fails.
        if (!(state.m_60734_() instanceof BrownBedBlock)
                || !state.m_61138_(f_49440_)
                || !state.m_61138_(f_54117_)) {
            return;
        }
        // From the head, the foot lies one step opposite the facing; any other part is taken as
        // the foot. Example: facing north with the head at z=10 gives the foot at z=11 and the
        // head back at z=10.
        BlockPos footPos = state.m_61143_(f_49440_) == BedPart.HEAD
                ? blockPos.m_142300_(state.m_61143_(f_54117_).m_122424_())
                : blockPos;
        BlockPos headPos = footPos.m_142300_(state.m_61143_(f_54117_));
        // Each half is checked before removal, so a position already holding some other block is
        // left untouched.
        if (level.m_8055_(footPos).m_60713_(BlockRegistry.sleepingBag.get())) {
            level.m_7740_(footPos, false, player, 512);
        }
        if (level.m_8055_(headPos).m_60713_(BlockRegistry.sleepingBag.get())) {
            level.m_7740_(headPos, false, player, 512);
        }
    }

    /**
     * Reports a sided success and skips the parent's handling entirely, so using this bed triggers
     * no other behaviour.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult result) {
        return InteractionResult.m_19078_(level.m_5776_());
    }
}
