/*
 * Upgrades a clicked base block to its next material tier and charges the owning base for it.
 * Every public check and the apply path go through findTargetChecked. It checks range, the tier
 * mapping, base ownership, access and repairability, then yields an UpgradePlan holding the
 * positions, the new states and a RepairCost. Doors become a two-position plan and every other
 * block a single-position plan. UpgradePlan.apply repeats the access and availability checks,
 * takes concrete water before placing, refunds it if placement fails, then charges resources and
 * notifies the base. decode rebuilds actions received over the network from the fields encode
 * writes, in the same order.
 */
package app.base.action;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.action.item.ItemActionType;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.lorvolia.mod.config.Configuration;

import java.util.ArrayList;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import base.BaseAccess;
import base.BaseLandOwner;
import base.BasePermission;
import base.LevelExtension;
import app.base2.BaseCenterBlockEntity;
import app.base2.ModBlockEntities;
import blocks.BlockRegistry;
import blocks.ChestBlock;
import actions.ActionUtils;
import repair.RepairCost;
import repair.RepairCostLookup;

public class ConcreteUpgradeActionType extends ItemActionType<ConcreteUpgradeAction> {
    private static final int SEARCH_RADIUS = 2;
    private static final int DEFAULT_MAX_DISTANCE = 16;
    // Block update flags used when placing both halves of a door
    private static final int UPDATE_FLAGS = 18;

    /**
     * Compared in isWithinRange against the squared distance from the entity, and passed to
     * ActionUtils.isLookingAtBlock.
     */
    private final double maxDistanceSquared;
    /**
     * Resolved only when createRepairAction runs.
     */
    private final Supplier<? extends BlockRepairActionType> repairActionType;

    protected ConcreteUpgradeActionType(Builder builder) {
        super(builder);
        this.maxDistanceSquared = builder.maxDistanceSquared;
        this.repairActionType = builder.repairActionType;
    }

    /**
     * Passes no target, so any position that baseCenter.canRepairBlock accepts is rejected and
     * left for repair.
     */
    public boolean canUse(LivingExtension<?, ?> performer, UseOnContext context) {
        return this.findTarget(performer, context, null).isPresent();
    }

    /**
     * Passes the clicked position as the target, which exempts that position from the
     * repairability check, so an upgrade can be planned on a block that could be repaired. For
     * doors only the clicked half is exempt, and a repairable other half still blocks the plan.
     */
    public boolean canUseOnTarget(LivingExtension<?, ?> performer, UseOnContext context) {
        return this.findTarget(performer, context, context.m_8083_()).isPresent();
    }

    /**
     * Same availability as canUpgradeNow, but the plan is found with no target, so a repairable
     * block yields NONE.
     */
    public boolean canRepairNow(LivingExtension<?, ?> performer, UseOnContext context) {
        return this.getAvailability(performer, context, false).allAvailable();
    }

    public boolean canUpgradeNow(LivingExtension<?, ?> performer, UseOnContext context) {
        return this.getAvailability(performer, context, true).allAvailable();
    }

    /**
     * Returns NONE when no plan is found. Otherwise it returns the plan's resource and water
     * flags, with a null player when the performer is not a Player.
     */
    public Availability getAvailability(LivingExtension<?, ?> performer, UseOnContext context, boolean upgrading) {
        var clickedPos = upgrading ? context.m_8083_() : null;
        var target = this.findTarget(performer, context, clickedPos);
        return target.map(plan -> plan.availability(getPlayer(performer))).orElse(Availability.NONE);
    }

    /**
     * Yields a message only when a plan exists and its base center reports a siege. The text comes
     * from PlacementActionType.getSiegeMessage.
     */
    public Optional<Component> getDenialMessage(LivingExtension<?, ?> performer, UseOnContext context,
            boolean upgrading) {
        var clickedPos = upgrading ? context.m_8083_() : null;
        return this.findTarget(performer, context, clickedPos)
                .map(UpgradePlan::baseCenter)
                .filter(BaseCenterBlockEntity::isSiege)
                .map(PlacementActionType::getSiegeMessage);
    }

    /**
     * The red bold message appears only when a plan exists with access ignored but canUpgrade
     * fails. Positions that are out of range or not upgradable give no message.
     */
    public Optional<Component> getPermissionMessage(LivingExtension<?, ?> performer, UseOnContext context, boolean upgrading) {
        var clickedPos = upgrading ? context.m_8083_() : null;
        return this.lacksUpgradePermissionAt(performer, context, clickedPos) ? Optional.of(noPermissionMessage()) : Optional.empty();
    }

    /**
     * Uses no target, so repairable blocks are not upgraded through this path. Returns false when
     * no plan exists or apply fails.
     */
    public boolean applyUpgrade(LivingExtension<?, ?> performer, UseOnContext context) {
        return this.findTarget(performer, context, null)
                .map(target -> target.apply(performer))
                .orElse(false);
    }

    public boolean isInRange(LivingExtension<?, ?> performer, UseOnContext context) {
        return ActionUtils.isLookingAtBlock(performer, context, this.maxDistanceSquared);
    }

    /**
     * Builds the action only when a plan exists. Otherwise a player lacking upgrade access is told
     * so, and other failures stay silent.
     */
    @Override
    public Optional<Action> createBlockAction(LivingExtension<?, ?> performer, UseOnContext context) {
        if (this.canUse(performer, context)) {
            return Optional.of(new ConcreteUpgradeAction(this, performer, context));
        }
        this.sendDenial(performer, context, false);
        return Optional.empty();
    }

    /**
     * Targeted variant: the flag passed as true is written by encode, so the receiving side
     * rebuilds the same kind of action.
     */
    public Optional<Action> createUpgradeAction(LivingExtension<?, ?> performer, UseOnContext context) {
        if (this.canUseOnTarget(performer, context)) {
            return Optional.of(new ConcreteUpgradeAction(this, performer, context, true));
        }
        this.sendDenial(performer, context, true);
        return Optional.empty();
    }

    /**
     * Delegates entirely to the repair type, and no upgrade checks run first.
     */
    public Optional<Action> createRepairAction(LivingExtension<?, ?> performer, UseOnContext context) {
        return this.repairActionType.get().createBlockAction(performer, context);
    }

    /**
     * Field order must match decode exactly: hand, hit result, targeted flag, crafting progress
     * ticks.
     */
    @Override
    public void encode(ConcreteUpgradeAction action, FriendlyByteBuf buf) {
        buf.m_130068_(action.getHand());
        buf.m_130062_(action.getHitResult());
        buf.writeBoolean(action.isTargeted());
        buf.writeLong(action.getCraftingProgressTicks());
    }

    /**
     * Rebuilds the UseOnContext from the performer's current level and the item now held in the
     * decoded hand. The player is null for performers that are not a Player.
     */
    @Override
    public ConcreteUpgradeAction decode(LivingExtension<?, ?> performer, FriendlyByteBuf buf) {
        var hand = buf.m_130066_(InteractionHand.class);
        var player = performer.entity() instanceof Player p ? p : null;
        var hitResult = buf.m_130283_();
        var targeted = buf.readBoolean();
        var craftingProgressTicks = buf.readLong();
        return new ConcreteUpgradeAction(this, performer,
                new UseOnContext(performer.level(), player, hand, performer.entity().m_21120_(hand), hitResult),
                targeted, craftingProgressTicks);
    }

    /**
     * Always applies the base access check; lacksUpgradePermissionAt skips it to tell permission failures
     * apart from other failures.
     */
    private Optional<UpgradePlan> findTarget(LivingExtension<?, ?> performer, UseOnContext context, @Nullable BlockPos target) {
        return this.findTargetChecked(performer, context, target, true);
    }

    /**
     * Any failed step returns empty. The steps run in order: range, the m_60795_ test on the
     * state, a next tier, a level extension, an owning base, access when requested, the base
     * center, then the door, chest and repair rules.
     */
    private Optional<UpgradePlan> findTargetChecked(LivingExtension<?, ?> performer, UseOnContext context, @Nullable BlockPos target, boolean access) {
        var clickedPos = context.m_8083_();
        if (!this.isWithinRange(performer, clickedPos)) {
            return Optional.empty();
        }

        var level = performer.level();
        var state = level.m_8055_(clickedPos);
        if (state.m_60795_()) {
            return Optional.empty();
        }

        var upgradedBlock = findUpgradedBlock(state.m_60734_()).orElse(null);
        if (upgradedBlock == null) {
            return Optional.empty();
        }

        var levelExtension = LevelExtension.find(level);
        if (levelExtension == null) {
            return Optional.empty();
        }

        // The owner must be a BaseLandOwner. The performer must hold BasePermission.UPGRADE or be
        // a member. The base's build region check must pass for clickedPos. Otherwise base is
        // null.
        var base = levelExtension.getOwnerStorage().getOwnerAt(clickedPos)
                .filter(BaseLandOwner.class::isInstance).map(BaseLandOwner.class::cast)
                .filter(b -> (BaseAccess.hasPermission(performer.entity(), BasePermission.UPGRADE)
                        || b.isMember(performer.entity().m_142081_()))
                        && b.getBuildRegion().m_71051_(clickedPos))
                .orElse(null);
        // The base center block itself can't be upgraded
        if (base == null || base.getBlockPos().equals(clickedPos)) {
            return Optional.empty();
        }
        // This is the same BaseAccess.canAccess check that UpgradePlan.canUpgrade repeats when the
        // plan is applied.
        if (access && !BaseAccess.canAccess(level, performer.entity().m_142081_(), base, BasePermission.UPGRADE)) {
            return Optional.empty();
        }

        // Resources, water and repair state all come from this block entity, so without it no plan
        // is made.
        var baseCenter = level.m_141902_(base.getBlockPos(), ModBlockEntities.baseCenterBlockEntity.get()).orElse(null);
        if (baseCenter == null) {
            return Optional.empty();
        }

        // Doors are handled as a pair before the chest and repair rules below.
        if (state.m_60734_() instanceof DoorBlock) {
            return this.findDoorTarget(base, baseCenter, clickedPos, state, upgradedBlock, target);
        }

        // Only single chests are upgraded, and either half of a double chest is rejected.
        if (state.m_60734_() instanceof ChestBlock && state.m_61143_(ChestBlock.TYPE) != ChestType.SINGLE) {
            return Optional.empty();
        }

        // Blocks the base can currently repair are left for repair unless this position is the
        // explicit target.
        if (this.isRepairable(baseCenter, clickedPos, target)) {
            return Optional.empty();
        }

        // The upgraded block starts from its default state and takes every property value the two
        // blocks share.
        var upgradedState = copyProperties(state, upgradedBlock.m_49966_());
        return this.buildSingleTarget(base, baseCenter, clickedPos, upgradedState);
    }

    /**
     * Makes no plan unless the next tier is also a door and both halves are still in place with
     * the clicked block.
     */
    private Optional<UpgradePlan> findDoorTarget(BaseLandOwner base, BaseCenterBlockEntity baseCenter, BlockPos clickedPos, BlockState state,
            Block upgradedBlock, @Nullable BlockPos target) {
        if (!(upgradedBlock instanceof DoorBlock)) {
            return Optional.empty();
        }

        var level = baseCenter.m_58904_();
        if (level == null) {
            return Optional.empty();
        }

        // lowerPos is the clicked position unless the clicked half is UPPER, in which case it
        // comes from m_7495_. upperPos is always derived from lowerPos.
        var lowerPos = state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER ? clickedPos.m_7495_() : clickedPos;
        var upperPos = lowerPos.m_7494_();

        var lowerState = level.m_8055_(lowerPos);
        var upperState = level.m_8055_(upperPos);
        // Both positions are verified instead of trusting the clicked state, so a door with a
        // replaced or mismatched half yields no plan.
        if (lowerState.m_60734_() != state.m_60734_()
                || upperState.m_60734_() != state.m_60734_()
                || lowerState.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER
                || upperState.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.UPPER) {
            return Optional.empty();
        }

        if (this.isRepairable(baseCenter, lowerPos, target) || this.isRepairable(baseCenter, upperPos, target)) {
            return Optional.empty();
        }

        // Each half copies properties from its own current state, so each keeps its own half
        // value.
        return this.buildDoubleTarget(base, baseCenter, lowerPos, copyProperties(lowerState, upgradedBlock.m_49966_()),
                upperPos, copyProperties(upperState, upgradedBlock.m_49966_()));
    }

    /**
     * Empty when RepairCostLookup has no cost for the upgraded state, which drops the plan.
     */
    private Optional<UpgradePlan> buildSingleTarget(BaseLandOwner base, BaseCenterBlockEntity baseCenter, BlockPos pos, BlockState state) {
        return RepairCostLookup.getCost(state)
                .map(cost -> new UpgradePlan(base, baseCenter, pos, state, null, null, cost));
    }

    private Optional<UpgradePlan> buildDoubleTarget(BaseLandOwner base, BaseCenterBlockEntity baseCenter,
            BlockPos lowerPos, BlockState lowerState, BlockPos upperPos, BlockState upperState) {
        // The cost is looked up for the lower half's state only and charged once for the whole
        // door.
        return RepairCostLookup.getCost(lowerState)
                .map(cost -> new UpgradePlan(base, baseCenter, lowerPos, lowerState, upperPos, upperState, cost));
    }

    /**
     * True when the base could repair pos and pos is not the explicit target. With a null target,
     * every repairable position counts.
     */
    private boolean isRepairable(BaseCenterBlockEntity baseCenter, BlockPos pos, @Nullable BlockPos target) {
        return (target == null || !pos.equals(target)) && baseCenter.canRepairBlock(pos);
    }

    private boolean isWithinRange(LivingExtension<?, ?> performer, BlockPos blockPos) {
        // Compares the squared distance from the entity to the Vec3 built from blockPos, so no
        // square root is taken.
        return performer.entity().m_20238_(Vec3.m_82512_(blockPos)) <= this.maxDistanceSquared;
    }

    @Nullable
    private static Player getPlayer(LivingExtension<?, ?> performer) {
        return performer.entity() instanceof Player player ? player : null;
    }

    // Next tier for each upgradable block
    private static Optional<Block> findUpgradedBlock(Block block) {
        // Tries each pair in turn and returns the first match, so a block rises exactly one tier
        // per upgrade: for example, a stone slab becomes a metal slab. Wooden doors go to metal
        // doors. Concrete blocks and steel doors have no next tier, so they yield empty.
        return mapBlock(block, BlockRegistry.woodBlock, BlockRegistry.stoneBlock)
                .or(() -> mapBlock(block, BlockRegistry.stoneBlock, BlockRegistry.metalBlock))
                .or(() -> mapBlock(block, BlockRegistry.metalBlock, BlockRegistry.concreteBlock))
                .or(() -> mapBlock(block, BlockRegistry.woodSlab, BlockRegistry.stoneSlab))
                .or(() -> mapBlock(block, BlockRegistry.stoneSlab, BlockRegistry.metalSlab))
                .or(() -> mapBlock(block, BlockRegistry.metalSlab, BlockRegistry.concreteSlab))
                .or(() -> mapBlock(block, BlockRegistry.woodStairs, BlockRegistry.stoneStairs))
                .or(() -> mapBlock(block, BlockRegistry.stoneStairs, BlockRegistry.metalStairs))
                .or(() -> mapBlock(block, BlockRegistry.metalStairs, BlockRegistry.concreteStairs))
                .or(() -> mapBlock(block, BlockRegistry.woodDoor, BlockRegistry.metalDoor))
                .or(() -> mapBlock(block, BlockRegistry.metalDoor, BlockRegistry.steelDoor));
    }

    private static Optional<Block> mapBlock(Block block, Supplier<? extends Block> from, Supplier<? extends Block> to) {
        // Suppliers are resolved on every call, so registered blocks are read at lookup time.
        return block == from.get() ? Optional.of(to.get()) : Optional.empty();
    }

    /**
     * Folds copyProperty over each property of source. Properties the target lacks are skipped,
     * and the target keeps its defaults for properties the source lacks.
     */
    private static BlockState copyProperties(BlockState source, BlockState target) {
        var result = target;
        for (var property : source.m_61147_()) {
            result = copyProperty(source, result, property);
        }
        return result;
    }

    /**
     * The type parameter ties the value read from source to the property's own type so it can be
     * set on target.
     */
    private static <T extends Comparable<T>> BlockState copyProperty(BlockState source, BlockState target,
            Property<T> property) {
        return target.m_61138_(property)
                ? target.m_61124_(property, source.m_61143_(property))
                : target;
    }

    private boolean lacksUpgradePermissionAt(LivingExtension<?, ?> performer, UseOnContext context, @Nullable BlockPos target) {
        // Finds the plan with the access check off. Returns true only when a plan exists yet
        // canUpgrade fails; no plan gives false.
        return this.findTargetChecked(performer, context, target, false)
                .map(plan -> !plan.canUpgrade(performer))
                .orElse(false);
    }

    /**
     * Only the permission message is sent, and only to a ServerPlayer. Siege denials from
     * getDenialMessage are not sent here.
     */
    private void sendDenial(LivingExtension<?, ?> performer, UseOnContext context, boolean upgrading) {
        this.getPermissionMessage(performer, context, upgrading).ifPresent(message -> {
            if (performer.entity() instanceof ServerPlayer player) {
                player.m_5661_(message, true);
            }
        });
    }

    private static Component noPermissionMessage() {
        return new TranslatableComponent("message.tcdeuaddons.no_permission")
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder
            extends ItemActionType.Builder<Builder> {
        private double maxDistanceSquared = DEFAULT_MAX_DISTANCE;
        private Supplier<? extends BlockRepairActionType> repairActionType;

        /**
         * Stores the square, so that 5 becomes 25, to match the squared distances used in the
         * range checks.
         */
        public Builder maxDistance(double maxDistance) {
            this.maxDistanceSquared = maxDistance * maxDistance;
            return this;
        }

        public Builder repairActionType(Supplier<? extends BlockRepairActionType> repairActionType) {
            this.repairActionType = repairActionType;
            return this;
        }

        @Override
        public ConcreteUpgradeActionType build() {
            return new ConcreteUpgradeActionType(this);
        }
    }

    /**
     * waterAvailable is true when no water is needed. NONE stands for the case where no plan
     * exists.
     */
    public record Availability(boolean resourcesAvailable, boolean waterAvailable) {
        static final Availability NONE = new Availability(false, false);

        public boolean allAvailable() {
            return this.resourcesAvailable && this.waterAvailable;
        }
    }

    /**
     * secondPos and secondState are both set for doors and both null for single blocks. For doors,
     * firstPos is the lower half.
     */
    private record UpgradePlan(BaseLandOwner base, BaseCenterBlockEntity baseCenter, BlockPos firstPos,
            BlockState firstState, @Nullable BlockPos secondPos, @Nullable BlockState secondState,
            RepairCost repairCost) {
        /**
         * Repeats the base access check at apply time, since lacksUpgradePermissionAt finds plans
         * with that check skipped.
         */
        boolean canUpgrade(LivingExtension<?, ?> performer) {
            return BaseAccess.canAccess(performer.level(), performer.entity().m_142081_(), this.base, BasePermission.UPGRADE);
        }

        boolean hasResources(@Nullable Player player) {
            // Only checks the cost. Nothing is taken until consumeRepairResources runs in apply.
            return this.baseCenter.canConsumeRepairResources(player, this.repairCost);
        }

        Availability availability(@Nullable Player player) {
            var resourcesAvailable = this.hasResources(player);
            // One unit per concrete position times the configured per-unit amount: a single
            // concrete stair at 4 per unit needs 4. Zero skips the pump check.
            var requiredWater = this.concreteWaterUnits() * Configuration.SERVER_CONFIG.concretePlacementWaterPerUnit.get();
            return new Availability(resourcesAvailable, requiredWater == 0 || this.baseCenter.hasWaterInBasePumps(requiredWater));
        }

        /**
         * Checks run first, then water is taken, then blocks are placed, then resources and
         * bookkeeping follow. Water is taken before placing so a failed placement can refund it.
         * Every early failure returns false.
         */
        boolean apply(LivingExtension<?, ?> performer) {
            if (!this.canUpgrade(performer)) {
                return false;
            }

            var player = getPlayer(performer);
            if (!this.availability(player).allAvailable()) {
                return false;
            }

            // These positions are kept for trackConcreteWaterStructure, and their count equals
            // concreteWaterUnits().
            var concretePoses = new ArrayList<BlockPos>();
            if (requiresConcreteWater(this.firstState)) {
                concretePoses.add(this.firstPos);
            }
            if (this.secondPos != null && this.secondState != null && requiresConcreteWater(this.secondState)) {
                concretePoses.add(this.secondPos);
            }
            var concreteWaterUnits = concretePoses.size();
            if (concreteWaterUnits > 0) {
                var water = concreteWaterUnits * Configuration.SERVER_CONFIG.concretePlacementWaterPerUnit.get();
                // Nothing has been placed yet at this point. A total of exactly 1 uses the
                // singular message; otherwise the amount is passed to the plural one.
                if (!this.baseCenter.tryConsumeWaterFromBasePumps(water, this.firstPos)) {
                    if (player != null) {
                        player.m_5661_((water == 1
                                ? new TranslatableComponent("message.tcdeuaddons.water.required.single")
                                : new TranslatableComponent("message.tcdeuaddons.water.required.multiple", water))
                                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), true);
                    }
                    return false;
                }
            }

            var level = performer.level();
            boolean applied;
            // For doors, the second half is placed only if the first placement succeeded.
            if (this.secondPos != null && this.secondState != null) {
                applied = level.m_7731_(this.firstPos, this.firstState, UPDATE_FLAGS)
                        && level.m_7731_(this.secondPos, this.secondState, UPDATE_FLAGS);
            } else {
                // When the current and new blocks are both ChestBlock, they are swapped through
                // upgradePreservingContents. Other single blocks use m_46597_.
                var existingState = level.m_8055_(this.firstPos);
                if (existingState.m_60734_() instanceof ChestBlock && this.firstState.m_60734_() instanceof ChestBlock) {
                    applied = ChestBlock.upgradePreservingContents(level, this.firstPos, this.firstState);
                } else {
                    applied = level.m_46597_(this.firstPos, this.firstState);
                }
            }

            if (!applied) {
                // Give back the water taken for the concrete
                if (concreteWaterUnits > 0) {
                    // Refunds the same amount charged above, computed again from the count and the
                    // per-unit config.
                    this.baseCenter.refundWaterToBasePumps(
                            concreteWaterUnits * Configuration.SERVER_CONFIG.concretePlacementWaterPerUnit.get(),
                            this.firstPos);
                }
                return false;
            }

            // Resources are charged only once placement has succeeded.
            if (!this.baseCenter.consumeRepairResources(player, this.repairCost)) {
                return false;
            }

            // Looks up the owner again at firstPos through LevelExtension.get, passing both
            // positions for doors.
            LevelExtension.get(level).getOwnerStorage().getOwnerAt(this.firstPos)
                    .ifPresent(base -> {
                        if (this.secondPos != null) {
                            base.onBlocksPlaced(performer, this.firstPos, this.secondPos);
                        } else {
                            base.onBlocksPlaced(performer, this.firstPos);
                        }
                    });
            // Concrete positions are tracked together with the unit count and current time. Other
            // results clear tracking at each placed position.
            if (concreteWaterUnits > 0) {
                this.baseCenter.trackConcreteWaterStructure(concretePoses, concreteWaterUnits, System.currentTimeMillis());
            } else {
                this.baseCenter.removeConcreteWaterTracking(this.firstPos);
                if (this.secondPos != null) {
                    this.baseCenter.removeConcreteWaterTracking(this.secondPos);
                }
            }
            return true;
        }

        private int concreteWaterUnits() {
            // Counts 0, 1 or 2 concrete positions, matching the list that apply builds.
            return (requiresConcreteWater(this.firstState) ? 1 : 0)
                    + (this.secondState != null && requiresConcreteWater(this.secondState) ? 1 : 0);
        }

        private static boolean requiresConcreteWater(BlockState state) {
            var block = state.m_60734_();
            // Only the concrete block, slab and stairs need water, and no door does.
            return block == BlockRegistry.concreteBlock.get()
                    || block == BlockRegistry.concreteSlab.get()
                    || block == BlockRegistry.concreteStairs.get();
        }
    }
}
