/*
 * Defines an item action that repairs blocks standing on a base's land, and treats beds, double
 * chests and doors as two-block units. Each entry point first checks the entity's distance to the
 * clicked position. It then resolves that position into a RepairTarget and finds the base center
 * block entity whose land holds it and which grants repair permission. That block entity then
 * checks or performs the repair. Concrete blocks ask for their whole missing health and cost water
 * from the base pumps. Actions are sent as hand, hit result and nonce, and rebuilt from them on
 * the receiving side.
 */
package app.base.action;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.action.item.ItemActionType;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.lorvolia.mod.config.Configuration;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import actions.ActionUtils;
import app.base2.BaseCenterBlockEntity;
import app.base2.ModBlockEntities;
import base.BaseAccess;
import base.BaseLandOwner;
import base.BasePermission;
import base.LevelExtension;
import blocks.BlockRegistry;
import blocks.ChestBlock;
import raid.damage.RaidBalance;

public class BlockRepairActionType extends ItemActionType<BlockRepairAction> {

  /**
   * Compared against a squared distance, so no square root is taken; the builder default of 16
   * means 4 blocks.
   */
  private final double maxDistanceSquared;
  private final double repairAmount;
  /**
   * Resolved only when needed; the builder leaves it null unless set, so createUpgradableAction
   * fails on get() if it reaches the upgrade branch without one.
   */
  private final Supplier<? extends ConcreteUpgradeActionType> upgradeActionType;

  protected BlockRepairActionType(BlockRepairBuilder builder) {
    super(builder);
    this.maxDistanceSquared = builder.maxDistanceSquared;
    this.repairAmount = builder.repairAmount;
    this.upgradeActionType = builder.upgradeActionType;
  }

  /**
   * Checks only range, target shape and whether a permitted base accepts the block or pair;
   * resources and water are not looked at here, see getAvailability.
   */
  public boolean canRepair2(LivingExtension<?, ?> wearableExtension, UseOnContext context) {
    var pos = context.m_8083_();
    if (!this.isInRange(wearableExtension, pos)) {
      return false;
    }

    return this.findRepairTarget(wearableExtension, pos)
        .flatMap(target -> this.findRepairableBlockEntity(wearableExtension, target)
            .map(blockEntity -> target.canRepair(blockEntity, this.repairAmount)))
        .orElse(false);
  }

  /**
   * Returns false when out of range, when no target or permitted base is found, or when
   * RepairTarget.repair fails; that method pays water before resources.
   */
  public boolean repair2(LivingExtension<?, ?> wearableExtension, UseOnContext context) {
    var pos = context.m_8083_();
    if (!this.isInRange(wearableExtension, pos)) {
      return false;
    }

    return this.findRepairTarget(wearableExtension, pos)
        .flatMap(target -> this.findRepairableBlockEntity(wearableExtension, target)
            .map(blockEntity -> target.repair(wearableExtension, blockEntity,
                getPlayer(wearableExtension), this.repairAmount)))
        .orElse(false);
  }

  public boolean isRepairAvailable(LivingExtension<?, ?> wearableExtension, UseOnContext context) {
    return this.getAvailability(wearableExtension, context).allAvailable();
  }

  /**
   * Reports resources and water separately so a caller can tell which one is missing; NONE when
   * out of range or when no base accepts the block.
   */
  public Availability getAvailability(LivingExtension<?, ?> wearableExtension,
      UseOnContext context) {
    var pos = context.m_8083_();
    if (!this.isInRange(wearableExtension, pos)) {
      return Availability.NONE;
    }

    return this.findRepairTarget(wearableExtension, pos)
        .flatMap(target -> this.findRepairableBlockEntity(wearableExtension, target)
            .map(blockEntity -> target.availability(wearableExtension, blockEntity,
                getPlayer(wearableExtension), this.repairAmount)))
        .orElse(Availability.NONE);
  }

  /**
   * Passes the configured repairAmount to the base's full-repair check, not the concrete-adjusted
   * amount used by repair2.
   */
  public boolean willRepairFully2(LivingExtension<?, ?> wearableExtension, UseOnContext context) {
    return this.findRepairTarget(wearableExtension, context.m_8083_())
        .flatMap(target -> this.findRepairableBlockEntity(wearableExtension, target)
            .map(blockEntity -> target.willRepairFully(blockEntity, this.repairAmount)))
        .orElse(false);
  }


  /**
   * Uses the look check with the same squared limit, rather than the plain distance test in
   * isInRange.
   */
  public boolean canReach(LivingExtension<?, ?> wearableExtension, UseOnContext context) {
    return ActionUtils.isLookingAtBlock(wearableExtension, context, this.maxDistanceSquared);
  }

  /**
   * On the client side this always hands off to the upgrade action; on the server, repair wins and
   * the upgrade action is the fallback when the block cannot be repaired.
   */
  public Optional<Action> createUpgradableAction(
      LivingExtension<?, ?> wearableExtension, UseOnContext context, boolean clientSide) {
    if (!clientSide && this.canRepair2(wearableExtension, context)) {
      return Optional.of(new BlockRepairAction(this, wearableExtension, context));
    } else {
      return this.upgradeActionType.get().createUpgradeAction(wearableExtension, context);
    }
  }

  /**
   * No fallback here: empty whenever canRepair2 fails.
   */
  @Override
  public Optional<Action> createBlockAction(
      LivingExtension<?, ?> wearableExtension, UseOnContext context) {
    if (this.canRepair2(wearableExtension, context)) {
      return Optional.of(new BlockRepairAction(this, wearableExtension, context));
    } else {
      return Optional.empty();
    }
  }

  /**
   * Field order must match readAction: hand, block hit result, then the nonce.
   */
  public void writeAction(BlockRepairAction action, FriendlyByteBuf buffer) {
    buffer.m_130068_(action.getHand());
    buffer.m_130062_(action.getHitResult());
    buffer.writeLong(action.getPlayerNonce());
  }

  public BlockRepairAction readAction(
      LivingExtension<?, ?> wearableExtension, FriendlyByteBuf buffer) {
    // The context is rebuilt from the entity's current item in the sent hand, since no item is
    // sent; non-player entities get a null player.
    var hand = buffer.m_130066_(InteractionHand.class);
    var livingEntity = wearableExtension.entity();
    var player = livingEntity instanceof Player livingPlayer ? livingPlayer : null;
    var blockHitResult = buffer.m_130283_();
    var playerNonce = buffer.readLong();
    return new BlockRepairAction(this, wearableExtension,
        new UseOnContext(wearableExtension.level(), player, hand, livingEntity.m_21120_(hand),
            blockHitResult),
        playerNonce);
  }

  /**
   * Filters in order: the owner at mainPos must be a BaseLandOwner, the entity must hold REPAIR
   * permission there, both positions must lie in its build region, a base center block entity must
   * sit at the owner's position, and it must accept the block or pair.
   */
  private Optional<BaseCenterBlockEntity> findRepairableBlockEntity(
      LivingExtension<?, ?> wearableExtension, RepairTarget target) {
    var levelExtension = LevelExtension.find(wearableExtension.level());
    if (levelExtension == null) {
      return Optional.empty();
    }
    // A pair whose second half lies outside the build region is rejected even when mainPos is
    // inside.
    return levelExtension.getOwnerStorage().getOwnerAt(target.mainPos()).filter(
        BaseLandOwner.class::isInstance).map(BaseLandOwner.class::cast).filter(
        l -> BaseAccess
            .canAccess(wearableExtension.level(), wearableExtension.entity().m_142081_(), l,
                BasePermission.REPAIR) && l.getBuildRegion().m_71051_(target.mainPos()) && (
                target.secondPos() == null || l.getBuildRegion().m_71051_(target.secondPos())))
        .flatMap(landOwner -> wearableExtension.level()
            .m_141902_(landOwner.getBlockPos(), ModBlockEntities.baseCenterBlockEntity.get()))
        .filter(blockEntity -> target.secondPos() == null ? blockEntity.canRepairBlock(target.mainPos())
            : blockEntity.canRepairBlockPair(target.mainPos(), target.secondPos()));
  }

  // Resolves the clicked block to the block (or pair of blocks for beds, double chests and
  // doors) that has to be repaired together.
  private Optional<RepairTarget> findRepairTarget(
      LivingExtension<?, ?> wearableExtension, BlockPos pos) {
    var level = wearableExtension.level();
    var state = level.m_8055_(pos);
    if (state.m_60795_()) {
      return Optional.empty();
    }

    // Both bed properties are tested before they are read, so a block without them falls through
    // to the later cases.
    if (state.m_60734_() instanceof BedBlock
        && state.m_61138_(BedBlock.f_49440_)
        && state.m_61138_(BedBlock.f_54117_)) {
      var facing = state.m_61143_(BedBlock.f_54117_);
      // The foot half is the main position: clicking the head steps back against the facing, and
      // the head is then one step along the facing from the foot.
      var mainPos = state.m_61143_(BedBlock.f_49440_) == BedPart.HEAD
          ? pos.m_142300_(facing.m_122424_())
          : pos;
      var otherPos = mainPos.m_142300_(facing);
      var mainState = level.m_8055_(mainPos);
      var otherState = level.m_8055_(otherPos);
      // Rejects broken or mismatched beds, e.g. a foot whose neighbour is a different bed block or
      // faces another way.
      if (!isBedPart(state.m_60734_(), mainState, BedPart.FOOT)
          || !isBedPart(state.m_60734_(), otherState, BedPart.HEAD)
          || mainState.m_61143_(BedBlock.f_54117_) != otherState.m_61143_(BedBlock.f_54117_)) {
        return Optional.empty();
      }
      return Optional.of(new RepairTarget(mainPos, otherPos));
    }

    if (state.m_60734_() instanceof ChestBlock
        && state.m_61138_(ChestBlock.TYPE)
        && state.m_61143_(ChestBlock.TYPE) != ChestType.SINGLE) {
      // The connected direction points from the clicked half to its partner.
      var hitOtherPos = pos.m_142300_(ChestBlock.getConnectedDirection(state));
      var otherState = level.m_8055_(hitOtherPos);
      // All four checks must hold: same block, counterpart type, same facing, and the partner's
      // connection pointing back at the clicked position; otherwise the pair counts as broken and
      // there is no target.
      if (otherState.m_60734_() != state.m_60734_()
          || otherState.m_61143_(ChestBlock.TYPE) != state.m_61143_(ChestBlock.TYPE).m_61486_()
          || otherState.m_61143_(ChestBlock.FACING) != state.m_61143_(ChestBlock.FACING)
          || !pos.equals(hitOtherPos.m_142300_(ChestBlock.getConnectedDirection(otherState)))) {
        return Optional.empty();
      }
      // The LEFT half is always the main position, so clicking either half gives the same ordered
      // pair.
      var hitIsLeft = state.m_61143_(ChestBlock.TYPE) == ChestType.LEFT;
      if (hitIsLeft) {
        return Optional.of(new RepairTarget(pos, hitOtherPos));
      }
      return Optional.of(new RepairTarget(hitOtherPos, pos));
    }

    // Any other block, including a chest whose type is SINGLE, is repaired on its own.
    if (!(state.m_60734_() instanceof DoorBlock)) {
      return Optional.of(new RepairTarget(pos, null));
    }

    // The lower half is the main position; clicking the upper half steps down one.
    var mainPos = state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER
        ? pos.m_7495_()
        : pos;
    var otherPos = mainPos.m_7494_();
    var mainState = level.m_8055_(mainPos);
    var otherState = level.m_8055_(otherPos);
    var door = state.m_60734_();
    // Both halves must be this same door block with the expected half value, otherwise there is no
    // target.
    if (!isDoorHalf(door, mainState, DoubleBlockHalf.LOWER)
        || !isDoorHalf(door, otherState, DoubleBlockHalf.UPPER)) {
      return Optional.empty();
    }
    return Optional.of(new RepairTarget(mainPos, otherPos));
  }

  private static boolean isDoorHalf(
      Block block, BlockState state, DoubleBlockHalf half) {
    // Checks the property exists before reading it, so a state from another block cannot throw
    // here.
    return state.m_60734_() == block
        && state.m_61138_(DoorBlock.f_52730_)
        && state.m_61143_(DoorBlock.f_52730_) == half;
  }

  private static boolean isBedPart(Block block, BlockState state, BedPart part) {
    return state.m_60734_() == block
        && state.m_61138_(BedBlock.f_49440_)
        && state.m_61138_(BedBlock.f_54117_)
        && state.m_61143_(BedBlock.f_49440_) == part;
  }

  /**
   * Squared entity distance to a point derived from the block position, against the squared limit.
   */
  private boolean isInRange(LivingExtension<?, ?> wearableExtension, BlockPos pos) {
    return wearableExtension.entity().m_20238_(Vec3.m_82512_(pos)) <= this.maxDistanceSquared;
  }

  @Nullable
  private static Player getPlayer(LivingExtension<?, ?> wearableExtension) {
    if (wearableExtension.entity() instanceof Player player) {
      return player;
    }
    return null;
  }

  /**
   * secondPos is null for single blocks; each method picks the single or pair variant of the base
   * call on that basis.
   */
  private record RepairTarget(BlockPos mainPos, @Nullable BlockPos secondPos) {

    /**
     * Water counts as available when none is needed, so non-concrete blocks are limited only by
     * resources.
     */
    Availability availability(LivingExtension<?, ?> extension, BaseCenterBlockEntity blockEntity,
        @Nullable Player player, double repairAmount) {
      double effectiveRepairAmount = this.effectiveRepairAmount(extension, blockEntity, repairAmount);
      boolean hasResources = this.hasResources(blockEntity, player, effectiveRepairAmount);
      int requiredWater = this.waterRequired(extension, blockEntity, effectiveRepairAmount);
      boolean hasWater = requiredWater == 0 || blockEntity.hasWaterInBasePumps(requiredWater);
      return new Availability(hasResources, hasWater);
    }

    /**
     * The amount argument is not used; only whether the base accepts the block or pair matters.
     */
    boolean canRepair(BaseCenterBlockEntity blockEntity, double repairAmount) {
      return this.secondPos == null
          ? blockEntity.canRepairBlock(this.mainPos)
          : blockEntity.canRepairBlockPair(this.mainPos, this.secondPos);
    }

    boolean hasResources(BaseCenterBlockEntity blockEntity, @Nullable Player player,
        double repairAmount) {
      return this.secondPos == null
          ? blockEntity.canRepairBlockWithResources(player, this.mainPos, repairAmount)
          : blockEntity.canRepairBlockPairWithResources(
              player, this.mainPos, this.secondPos, repairAmount);
    }

    boolean repair(BaseCenterBlockEntity blockEntity, @Nullable Player player,
        double repairAmount) {
      return this.secondPos == null
          ? blockEntity.repairBlockWithResources(player, this.mainPos, repairAmount)
          : blockEntity.repairBlockPairWithResources(
              player, this.mainPos, this.secondPos, repairAmount);
    }

    /**
     * Repairs with the concrete-adjusted amount and handles water before and after the resource
     * repair.
     */
    boolean repair(LivingExtension<?, ?> extension, BaseCenterBlockEntity blockEntity,
        @Nullable Player player, double repairAmount) {
      double effectiveRepairAmount = this.effectiveRepairAmount(extension, blockEntity, repairAmount);
      int requiredWater = this.waterRequired(extension, blockEntity, effectiveRepairAmount);
      // Water is taken before the repair so a shortage stops it early; if the repair then fails,
      // the same amount goes back to the pumps.
      if (requiredWater > 0
          && !blockEntity.tryConsumeWaterFromBasePumps(requiredWater, this.mainPos)) {
        return false;
      }
      boolean repaired = this.repair(blockEntity, player, effectiveRepairAmount);
      if (!repaired && requiredWater > 0) {
        blockEntity.refundWaterToBasePumps(requiredWater, this.mainPos);
      }
      return repaired;
    }

    private int waterRequired(LivingExtension<?, ?> extension, BaseCenterBlockEntity blockEntity,
        double repairAmount) {
      // Only concrete, concrete slabs and concrete stairs cost water; everything else needs 0.
      var block = extension.level().m_8055_(this.mainPos).m_60734_();
      if (block != BlockRegistry.concreteBlock.get()
          && block != BlockRegistry.concreteSlab.get()
          && block != BlockRegistry.concreteStairs.get()) {
        return 0;
      }

      double maxHealth = blockEntity.getRaidMaxHealth(this.mainPos);
      // A non-positive max health would divide by zero below, so it costs nothing.
      if (maxHealth <= 0.0) {
        return 0;
      }
      double missingHealth = Math.max(0.0, maxHealth - blockEntity.getRaidHealth(this.mainPos));
      double repaired = Math.min(repairAmount, missingHealth);
      // The small epsilon keeps floating point noise from rounding up to an extra unit.
      return (int) Math.ceil(
          Configuration.SERVER_CONFIG.concretePlacementWaterPerUnit.get()
              * repaired / maxHealth - 1.0E-9);
    }

    /**
     * For concrete the requested amount is ignored and the whole missing health is used, e.g. max
     * 100 and health 35 give 65, never below 0; other blocks keep the requested amount.
     */
    private double effectiveRepairAmount(
        LivingExtension<?, ?> extension, BaseCenterBlockEntity blockEntity, double requestedAmount) {
      var block = extension.level().m_8055_(this.mainPos).m_60734_();
      if (block != BlockRegistry.concreteBlock.get()
          && block != BlockRegistry.concreteSlab.get()
          && block != BlockRegistry.concreteStairs.get()) {
        return requestedAmount;
      }

      return Math.max(0.0, blockEntity.getRaidMaxHealth(this.mainPos)
          - blockEntity.getRaidHealth(this.mainPos));
    }

    boolean willRepairFully(BaseCenterBlockEntity blockEntity, double repairAmount) {
      return this.secondPos == null
          ? blockEntity.willRepairBlockFully(this.mainPos, repairAmount)
          : blockEntity.willRepairBlockPairFully(this.mainPos, this.secondPos, repairAmount);
    }

  }

  /**
   * Both flags must be true for a repair to be available.
   */
  public record Availability(boolean resourcesAvailable, boolean waterAvailable) {

    /**
     * Used whenever the check stops before reaching a base.
     */
    static final Availability NONE = new Availability(false, false);

    public boolean allAvailable() {
      return this.resourcesAvailable && this.waterAvailable;
    }

  }

  public static BlockRepairBuilder newBuilder() {
    return new BlockRepairBuilder();
  }

  public static class BlockRepairBuilder extends ItemActionType.Builder<BlockRepairBuilder> {

    /**
     * Defaults: 4 blocks of reach, and a repair amount taken from the default raid block health.
     */
    private double maxDistanceSquared = 4.0 * 4.0;
    private double repairAmount = RaidBalance.defaultBlockHp();
    private Supplier<? extends ConcreteUpgradeActionType> upgradeActionType;

    public BlockRepairBuilder maxDistance(double maxDistance) {
      // Stores the square, e.g. 5 becomes 25.
      this.maxDistanceSquared = maxDistance * maxDistance;
      return this;
    }

    public BlockRepairBuilder repairAmount(double repairAmount) {
      this.repairAmount = repairAmount;
      return this;
    }

    public BlockRepairBuilder upgradeActionType(
        Supplier<? extends ConcreteUpgradeActionType> upgradeActionType) {
      this.upgradeActionType = upgradeActionType;
      return this;
    }

    @Override
    public BlockRepairActionType build() {
      return new BlockRepairActionType(this);
    }

  }

  @SuppressWarnings("unchecked")
  public Action decode(LivingExtension extension, FriendlyByteBuf buffer) {
    return this.readAction(extension, buffer);
  }

  @SuppressWarnings("unchecked")
  public void encode(Action action, FriendlyByteBuf buffer) {
    // The cast throws ClassCastException for any action that is not a BlockRepairAction.
    this.writeAction((BlockRepairAction) action, buffer);
  }
}
