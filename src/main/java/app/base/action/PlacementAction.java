package app.base.action;

import com.craftingdead.core.world.action.ActionObserver;
import com.craftingdead.core.world.action.ProgressBar;
import com.craftingdead.core.world.action.item.ItemAction;
import com.craftingdead.core.world.entity.extension.LivingExtension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;

import org.jetbrains.annotations.Nullable;

import actions.ActionUtils;
import app.base.BasePlayerHandler;
import blocks.BlockRegistry;
import bus.LivingBlockPlaceEvent;
import item.BuildingItem;

/**
 * Places the blocks of a placement action type when the action completes. Which blocks go where
 * follows from the type and the place context, turned to the performer's facing: the offset box of
 * a block placement, a three by three wall with a door in the middle, a standing or wall block, a
 * sleeping bag, or one block. Doors and beds get their second half too.
 */
public class PlacementAction extends ItemAction implements ActionObserver {

    // Neighbours are updated and clients told.
    private static final int PLACE_FLAGS = 3;

    private final PlacementActionType<?> type;
    private final BlockPlaceContext placeContext;
    private final BlockHitResult hitResult;
    private final List<PlacementChange> placementChanges;
    /**
     * These are positions where the block had no state when the changes were computed. They are
     * never recomputed, so they stay invalid for the action's life.
     */
    private final Set<BlockPos> unplaceable = new LinkedHashSet<>();
    private boolean waterReserved;
    private long startTick = -1L;

    public PlacementAction(PlacementActionType<?> type, LivingExtension<?, ?> performer,
            BlockPlaceContext placeContext) {
        super(type, performer, placeContext.m_43724_());
        this.type = type;
        this.placeContext = placeContext;
        this.hitResult = ContextHitResult.of(placeContext);
        // The changes are computed once, against the world and the item's turn count as they were
        // at construction. Their old states are that snapshot.
        this.placementChanges = Collections.unmodifiableList(this.computeChanges());
    }

    public BlockPlaceContext getPlaceContext() {
        return this.placeContext;
    }

    public BlockHitResult getHitResult() {
        return this.hitResult;
    }

    public List<PlacementChange> getPlacementChanges() {
        return this.placementChanges;
    }

    /**
     * Doors and beds add their second position, so this can hold more than the shape's block
     * count. Repeated positions collapse to one.
     */
    public Set<BlockPos> getPlacementPositions() {
        var positions = new LinkedHashSet<BlockPos>();
        for (var change : this.placementChanges) {
            positions.add(change.blockPos());
        }
        return Collections.unmodifiableSet(positions);
    }

    /**
     * Positions whose current block can't be replaced, where the block has no state, or where a placement rule of the
     * type fails.
     */
    public Set<BlockPos> getInvalidPlacementPositions() {
        // The recorded unplaceable spots come first. Every change is then checked again against
        // the current world on each call.
        var invalid = new LinkedHashSet<BlockPos>(this.unplaceable);
        for (var change : this.placementChanges) {
            if (!this.canPlaceAt(change) || !this.type.checkPlacement(this.performer(), change.blockPos()).canPlace()) {
                invalid.add(change.blockPos());
            }
        }
        return Collections.unmodifiableSet(invalid);
    }

    public boolean isValid() {
        // An empty change list is never valid.
        return !this.placementChanges.isEmpty() && this.getInvalidPlacementPositions().isEmpty() && !this.isBlocked();
    }

    /**
     * True when a placement rule refuses the action at its anchor position, so the action can only
     * be shown, not performed, whatever the single positions hold.
     */
    public boolean isPreviewOnly() {
        return !this.type.checkPlacement(this.performer(), this.getAnchorPos()).canPlace();
    }

    /**
     * A base center placement by a player who already belongs to a base.
     */
    public boolean isBlocked() {
        // Only applies when some change puts a base center.
        return this.placementChanges.stream()
                .anyMatch(change -> change.newBlockState().m_60713_(BlockRegistry.baseCenter.get()))
                && isBlocked(this.performer());
    }

    /**
     * A player who already belongs to a base can't place another base center.
     */
    public static boolean isBlocked(LivingExtension<?, ?> extension) {
        return extension.getHandler(BasePlayerHandler.PLAYER_TYPE)
                .flatMap(BasePlayerHandler::getBase)
                .isPresent();
    }

    @Override
    public boolean start(boolean held) {
        if (!super.start(held) || this.isBlocked()) {
            return false;
        }
        var invalid = this.getInvalidPlacementPositions();
        if (this.placementChanges.isEmpty() || !invalid.isEmpty()) {
            // The first rule that fails names the reason; a plain obstruction shows in the preview.
            invalid.stream()
                    .map(pos -> this.type.getFailureMessage(this.performer(), pos))
                    .filter(message -> message != null)
                    .findFirst()
                    .ifPresent(this::tell);
            return false;
        }
        var waterUnits = this.type.getConcreteWaterUnits();
        // Water is handled only on a fresh start. A held restart keeps the earlier check or
        // reservation.
        if (!held && waterUnits > 0) {
            if (this.performer().level().m_5776_()) {
                if (!ConcreteWaterHelper.hasWaterForPlacement(this.performer(), this.getAnchorPos(), waterUnits)) {
                    if (ConcreteWaterHelper.shouldShowMissingWater(this.performer())) {
                        this.tell(ConcreteWaterHelper.missingWaterMessageFor(waterUnits));
                    }
                    return false;
                }
            } else {
                // The water stays reserved until the action stops.
                var missing = ConcreteWaterHelper.reserveWater(this.performer(), this.getAnchorPos(), waterUnits);
                if (missing != null) {
                    this.tell(missing);
                    return false;
                }
                this.waterReserved = true;
            }
        }
        // The start tick is only recorded on a fresh start, so a held restart keeps charging from
        // the first one.
        if (!held) {
            this.startTick = this.performer().level().m_46467_();
        }
        return true;
    }

    // The blocks are placed once the action has been held for its type's duration.
    @Override
    public boolean tick() {
        return ActionUtils.isChargeComplete(this.performer(), this.startTick, this.type.getDuration());
    }

    @Override
    public Optional<ProgressBar> getProgressBar() {
        return TextProgressBar.whileHeld(this, "action.tcdeuaddons.placing",
                () -> TextProgressBar.describeTarget(this.performer(), this.placeContext,
                        this.placementChanges.isEmpty() ? null : this.placementChanges.get(0).newBlockState()),
                () -> this.startTick, this.type::getDuration);
    }

    @Override
    public void stop(StopReason reason) {
        var level = this.performer().level();
        // A stop that is not completed counts as placed here, so its reason passes through
        // unchanged. Only a completed stop on the placing side depends on place().
        var placed = !reason.isCompleted() || level.m_5776_() || this.place();
        // place() clears the flag once it has handled the reservation. Water is released here only
        // when the action was cancelled or placement failed before that point.
        if (this.waterReserved) {
            this.waterReserved = false;
            if (!placed || !reason.isCompleted()) {
                ConcreteWaterHelper.releaseWater(this.performer(), this.getAnchorPos(), this.type.getConcreteWaterUnits());
            }
        }
        // The item is only used up when the blocks were placed.
        super.stop(placed ? reason : StopReason.INVALID);
    }

    // Places every block on the server; nothing is placed unless all positions are still valid and no listener refuses it.
    private boolean place() {
        // A true result from the post means a listener cancelled the placement.
        if (!this.isValid() || MinecraftForge.EVENT_BUS.post(new LivingBlockPlaceEvent(this.performer(), this.placeContext, this.getHand()))) {
            return false;
        }
        var anchor = this.getAnchorPos();
        var waterUnits = this.type.getConcreteWaterUnits();
        if (this.waterReserved) {
            // The reservation is turned into the real cost.
            ConcreteWaterHelper.releaseWater(this.performer(), anchor, waterUnits);
            // The flag is cleared before consuming, so a failed consume leaves nothing for stop to
            // release a second time.
            this.waterReserved = false;
            var missing = ConcreteWaterHelper.tryConsumeWater(this.performer(), anchor, waterUnits);
            if (missing != null) {
                this.tell(missing);
                return false;
            }
        }
        var level = this.performer().level();
        var positions = new ArrayList<BlockPos>();
        for (var change : this.placementChanges) {
            // Only positions actually set are counted. A failed set is skipped without undoing the
            // blocks already placed.
            if (level.m_7731_(change.blockPos(), change.newBlockState(), PLACE_FLAGS)) {
                positions.add(change.blockPos());
                // As a block item does, the block is told who placed it (the base center claims its land here).
                if (!isSecondHalf(change.newBlockState())) {
                    change.newBlockState().m_60734_().m_6402_(level, change.blockPos(), change.newBlockState(),
                            this.performer().entity(), this.getItemStack());
                }
            }
        }
        // No block set counts as a failed placement, so the item is not used up.
        if (positions.isEmpty()) {
            return false;
        }
        // The handler gets only the positions that were set, in change order, second halves
        // included.
        this.type.getBlockPlacementHandler().accept(this.performer(), positions.toArray(new BlockPos[0]));
        if (waterUnits > 0) {
            ConcreteWaterHelper.trackConcreteWaterStructure(this.performer(), positions, waterUnits);
        }
        return true;
    }

    // The upper half of a door or the head of a bed, which the first half's hook places itself.
    private static boolean isSecondHalf(BlockState state) {
        return (state.m_61138_(DoorBlock.f_52730_) && state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER)
                || (state.m_60734_() instanceof BedBlock && state.m_61138_(BedBlock.f_49440_)
                        && state.m_61143_(BedBlock.f_49440_) == BedPart.HEAD);
    }

    private void tell(Component message) {
        if (this.performer().entity() instanceof Player player) {
            player.m_5661_(message, true);
        }
    }

    private BlockPos getAnchorPos() {
        // A positioned context carries its own position, which takes priority over the clicked
        // one.
        return this.placeContext instanceof PositionedPlaceContext positioned
                ? positioned.getPos()
                : this.placeContext.m_8083_();
    }

    private boolean canPlaceAt(PlacementChange change) {
        var context = new PositionedPlaceContext(this.placeContext, change.blockPos(),
                new ItemStack(change.newBlockState().m_60734_()));
        // The test is made against the block in the world now, with a context built for this
        // position and block.
        return PositionedPlaceContext.canPlaceOn(this.performer().level().m_8055_(change.blockPos()), context);
    }

    private List<PlacementChange> computeChanges() {
        var changes = new ArrayList<PlacementChange>();
        var anchor = this.getAnchorPos();
        var facing = this.placeContext.m_8125_();
        // The quarter turns set with the rotate key turn the shape further, as the preview shows.
        var turns = BuildingItem.getRotation(this.getItemStack());
        // For example, facing west gives CLOCKWISE_90 (ordinal 1). Two turns then give (1 + 2) % 4
        // = 3, which is COUNTERCLOCKWISE_90.
        var rotation = Rotation.values()[(rotationFor(facing).ordinal() + turns) % 4];
        if (this.type instanceof BlockPlacementActionType blockType) {
            var min = blockType.getMinOffset();
            var max = blockType.getMaxOffset();
            // Each offset of the box is turned, then added to the anchor. For example, min (-1, 0,
            // 0) and max (1, 2, 0) give nine blocks.
            for (var offset : BlockPos.m_121940_(min, max)) {
                this.addBlock(changes, anchor.m_141952_(offset.m_7954_(rotation)), blockType.getBlock());
            }
        } else if (this.type instanceof WallPlacement wallType) {
            // Three wide and three high, with the door filling the middle column's lower two.
            for (int y = 0; y <= 2; y++) {
                for (int x = -1; x <= 1; x++) {
                    // The door's upper half is added by addState, so this slot is skipped. That
                    // gives eight positions from the loop and nine in all.
                    if (x == 0 && y == 1) {
                        continue;
                    }
                    var pos = anchor.m_141952_(new BlockPos(x, y, 0).m_7954_(rotation));
                    this.addBlock(changes, pos, x == 0 && y == 0 ? wallType.getDoorBlock() : wallType.getWallBlock());
                }
            }
        } else if (this.type instanceof StandingWallPlacement standingWallType) {
            // A hit on a side face takes the wall variant when it can stand there.
            BlockState state = null;
            if (this.placeContext.m_43719_().m_122434_().m_122479_()) {
                state = this.stateFor(standingWallType.getWallBlock(), anchor);
            }
            if (state == null) {
                state = this.stateFor(standingWallType.getStandingBlock(), anchor);
            }
            // If neither variant has a state, the standing block's default state is used anyway.
            // Unlike addBlock, this never marks the spot unplaceable.
            this.addState(changes, anchor, state != null ? state : standingWallType.getStandingBlock().m_49966_());
        } else if (this.type instanceof ItemPlacement) {
            // Always the sleeping bag, whatever block the type holds.
            this.addBlock(changes, anchor, BlockRegistry.sleepingBag.get());
        } else if (this.type instanceof FallbackBlockPlacement fallbackType) {
            this.addBlock(changes, anchor, fallbackType.getBlock());
        } else if (this.type instanceof HitResultBlockPlacement hitResultType) {
            // A type matching none of these branches gives no changes, so the action is never
            // valid.
            this.addBlock(changes, anchor, hitResultType.getBlock());
        }
        return changes;
    }

    // A block with no state for the spot (a bed with no room for its head) makes the spot invalid, as for a block item.
    private void addBlock(List<PlacementChange> changes, BlockPos pos, Block block) {
        var state = this.stateFor(block, pos);
        if (state == null) {
            this.unplaceable.add(pos);
            return;
        }
        this.addState(changes, pos, state);
    }

    // Adds the state and, for doors and beds, the other half.
    private void addState(List<PlacementChange> changes, BlockPos pos, BlockState state) {
        var level = this.performer().level();
        changes.add(new PlacementChange(pos, level.m_8055_(pos), state));
        // Only a lower door half or a bed foot brings its partner. An upper half or a head given
        // directly adds nothing more.
        if (state.m_61138_(DoorBlock.f_52730_) && state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER) {
            var upper = pos.m_7494_();
            changes.add(new PlacementChange(upper, level.m_8055_(upper),
                    state.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER)));
        } else if (state.m_60734_() instanceof BedBlock && state.m_61138_(BedBlock.f_49440_)
                && state.m_61138_(BedBlock.f_54117_) && state.m_61143_(BedBlock.f_49440_) == BedPart.FOOT) {
            // The head goes next to the foot, in the direction held by the state's own property.
            var head = pos.m_142300_(state.m_61143_(BedBlock.f_54117_));
            changes.add(new PlacementChange(head, level.m_8055_(head),
                    state.m_61124_(BedBlock.f_49440_, BedPart.HEAD)));
        }
    }

    @Nullable
    private BlockState stateFor(Block block, BlockPos pos) {
        // Null when the block refuses the spot. addBlock marks that spot unplaceable.
        return block.m_5573_(new PositionedPlaceContext(this.placeContext, pos, new ItemStack(block)));
    }

    // Offsets are laid out for a performer facing south.
    private static Rotation rotationFor(Direction facing) {
        // Facing south gives NONE, so offsets apply as written. Facing north turns them half a
        // turn.
        return switch (facing) {
            case WEST -> Rotation.CLOCKWISE_90;
            case NORTH -> Rotation.CLOCKWISE_180;
            case EAST -> Rotation.COUNTERCLOCKWISE_90;
            default -> Rotation.NONE;
        };
    }

    /**
     * One block of the placement: what is there now and what the action puts there.
     */
    public record PlacementChange(BlockPos blockPos, BlockState oldBlockState, BlockState newBlockState) {
    }
}
