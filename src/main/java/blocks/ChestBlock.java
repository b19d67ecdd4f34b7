package blocks;

import app.base2.BaseStorageContainer;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The base wood chest. Two chests of this block side by side with the same facing join into a
 * double chest: the LEFT half is joined to the block clockwise of its facing, the RIGHT half to
 * the block counter-clockwise. Its contents live in a BaseStorageContainer.
 */
public class ChestBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final EnumProperty<ChestType> TYPE = new ChestTypeProperty();

    /**
     * The chest's block entity type is BaseStorageContainer's own, which it looks up itself; the
     * supplier is taken so the block can be registered before the type exists.
     */
    public ChestBlock(Properties properties, Supplier<BlockEntityType<BaseStorageContainer>> blockEntityType) {
        super(properties);
        // A new chest starts north-facing and single until placement chooses its facing and
        // partner.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(TYPE, ChestType.SINGLE));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties have to be registered here, or setting them in the default state above
        // fails.
        builder.m_61104_(FACING, TYPE);
    }

    /**
     * The side the other half of a double chest is on (for a single chest, the side a RIGHT half's
     * partner would be on).
     */
    public static Direction getConnectedDirection(BlockState state) {
        Direction facing = state.m_61143_(FACING);
        // A north-facing LEFT half joins to the east. A north-facing RIGHT or SINGLE chest looks
        // west.
        return state.m_61143_(TYPE) == ChestType.LEFT ? clockWise(facing) : counterClockWise(facing);
    }

    /**
     * Replaces a chest with another chest block (an upgrade) and moves the items over, so nothing
     * is dropped. Returns false if the new state could not be set; the items then stay where they
     * were.
     */
    public static boolean upgradePreservingContents(Level level, BlockPos pos, BlockState newState) {
        List<ItemStack> contents = List.of();
        if (level.m_7702_(pos) instanceof Container container) {
            // The copies keep the saved stacks independent of the old container once it is
            // cleared.
            ItemStack[] copies = new ItemStack[container.m_6643_()];
            for (int slot = 0; slot < copies.length; slot++) {
                copies[slot] = container.m_8020_(slot).m_41777_();
            }
            contents = List.of(copies);
            // Emptied first so removing the old chest drops nothing.
            container.m_6211_();
        }
        // If the new state is not set, the cleared old chest gets its items back.
        if (!level.m_46597_(pos, newState)) {
            if (level.m_7702_(pos) instanceof Container container) {
                restore(container, contents);
            }
            return false;
        }
        // The container is looked up again after the state change instead of reusing the earlier
        // one.
        if (level.m_7702_(pos) instanceof Container container) {
            restore(container, contents);
        }
        return true;
    }

    private static void restore(Container container, List<ItemStack> contents) {
        // Bounded by both sizes, so a smaller or larger container never indexes out of range.
        for (int slot = 0; slot < contents.size() && slot < container.m_6643_(); slot++) {
            container.m_6836_(slot, contents.get(slot));
        }
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BaseStorageContainer(pos, state);
    }

    /**
     * Faces the placer and joins a single chest of this block beside it with the same facing,
     * unless the placer is sneaking.
     */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Player player = context.m_43723_();
        // The chest faces back at the placer, so a player looking north gets a south-facing chest.
        // Without a player it faces north.
        Direction facing = player == null ? Direction.NORTH : Direction.m_122364_(player.m_146908_()).m_122424_();
        BlockState state = this.m_49966_().m_61124_(FACING, facing);
        // A sneaking placer always gets a single chest.
        if (player != null && player.m_6144_()) {
            return state;
        }
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        // The counter-clockwise side is tried first, so with singles on both sides this chest
        // becomes RIGHT. A RIGHT half's partner lies counter-clockwise, which matches
        // getConnectedDirection.
        if (this.isSingleChestFacing(level.m_8055_(pos.m_142300_(counterClockWise(facing))), facing)) {
            return state.m_61124_(TYPE, ChestType.RIGHT);
        }
        if (this.isSingleChestFacing(level.m_8055_(pos.m_142300_(clockWise(facing))), facing)) {
            return state.m_61124_(TYPE, ChestType.LEFT);
        }
        return state;
    }

    private boolean isSingleChestFacing(BlockState state, Direction facing) {
        return state.m_60713_(this) && state.m_61143_(TYPE) == ChestType.SINGLE && state.m_61143_(FACING) == facing;
    }

    /**
     * A single chest takes the other half's role when a neighbour now points at it; a half whose
     * partner is gone or no longer points back becomes single.
     */
    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
                              BlockPos pos, BlockPos neighborPos) {
        Direction facing = state.m_61143_(FACING);
        // Only the two horizontal sides off the facing axis can hold a partner. Updates from
        // above, below, front or back leave the state alone.
        if (direction.m_122434_().m_122479_() && direction.m_122434_() != facing.m_122434_()) {
            boolean neighborJoinsHere = neighborState.m_60713_(this)
                    && neighborState.m_61143_(TYPE) != ChestType.SINGLE
                    && neighborState.m_61143_(FACING) == facing
                    && getConnectedDirection(neighborState) == direction.m_122424_();
            // A single chest only joins a half that already points at it. It never pulls a single
            // neighbour into a pair here.
            if (state.m_61143_(TYPE) == ChestType.SINGLE && neighborJoinsHere) {
                return state.m_61124_(TYPE, neighborState.m_61143_(TYPE).m_61486_());
            }
            // A half only splits on an update from its own partner's side. Changes on its other
            // side are ignored.
            if (state.m_61143_(TYPE) != ChestType.SINGLE && getConnectedDirection(state) == direction && !neighborJoinsHere) {
                return state.m_61124_(TYPE, ChestType.SINGLE);
            }
        }
        return state;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    /**
     * Opens this half's inventory; the client only reports success.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        // The client opens nothing and only reports success.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // Without a menu-providing block entity nothing opens, but the click is still consumed.
        if (level.m_7702_(pos) instanceof MenuProvider provider) {
            player.m_5893_(provider);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * The items fall out when the chest is broken, but not when only its state changes.
     */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Blocks are compared, not states, so a change of facing or type keeps the items. A switch
        // to another block drops them, which is why upgradePreservingContents empties the
        // container first.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof Container container) {
            for (int slot = 0; slot < container.m_6643_(); slot++) {
                ItemStack stack = container.m_8020_(slot);
                if (!stack.m_41619_()) {
                    // Copies are dropped and the container is cleared afterwards, so no stack is
                    // both dropped and kept.
                    Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), stack.m_41777_());
                }
            }
            container.m_6211_();
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    private static Direction clockWise(Direction direction) {
        return switch (direction) {
            case NORTH -> Direction.EAST;
            case EAST -> Direction.SOUTH;
            case SOUTH -> Direction.WEST;
            case WEST -> Direction.NORTH;
            // Up and down come back unchanged.
            default -> direction;
        };
    }

    private static Direction counterClockWise(Direction direction) {
        // Three clockwise quarter turns make one counter-clockwise turn, e.g. north gives west.
        return clockWise(clockWise(clockWise(direction)));
    }

    private static final class ChestTypeProperty extends EnumProperty<ChestType> {
        private ChestTypeProperty() {
            super("type", ChestType.class, List.of(ChestType.values()));
        }
    }
}
