/*
 * Base for item actions that place blocks, configured by a fluent builder that collects an ordered
 * list of placement rules, one placement handler, a pre-start gate and a water-unit count.
 * checkPlacement runs the rules in order and reports the first failure as a red message.
 * createBlockAction turns a use context into a place context, lets the gate veto it, then asks the
 * subclass for the action. Several builder methods replace the single placement handler, so the
 * order in which they are called on one builder decides which handler survives and whether earlier
 * ones are chained.
 */
package app.base.action;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.action.item.ItemActionType;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.lorvolia.mod.config.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import addons.core.MailBoxData;
import addons.core.SleepingBagData;
import app.base2.BaseCenterBlockEntity;
import app.base2.ModBlockEntities;
import base.BaseAccess;
import base.BaseLandOwner;
import base.BasePermission;
import base.LevelExtension;
import blocks.SupportedLadderBlock;
import clienthooks.BedEntryRegistry;
import clienthooks.FlagState;
import com.lorvolia.mod.util.BlockSearch;
import com.lorvolia.mod.util.PlayerUtil;
import com.lorvolia.mod.util.TimeFormat;
import raid.damage.RaidBalance;

@SuppressWarnings("unchecked")
public abstract class PlacementActionType<T extends PlacementAction>
		extends ItemActionType<T> {

	/**
	 * Used by isSideHitAboveThreshold. For a hit at coordinate 64.8 on a block at 64, the offset
	 * is 0.8, which is at least 0.75, so the hit is treated as hitting the top face.
	 */
	private static final double SUPPORT_THRESHOLD = 0.75D;

	/**
	 * Receives the player and the placed positions. The builder default does nothing.
	 */
	private final BiConsumer<LivingExtension<?, ?>, BlockPos[]> blockPlacementHandler;
	/**
	 * Checked in list order. withinBase inserts at index 0, so its rule runs before rules added
	 * earlier.
	 */
	private final List<PlacementRule> placementRules;
	private final BiPredicate<LivingExtension<?, ?>, BlockPlaceContext> beforeStart;
	/**
	 * Never negative, because the builder clamps it.
	 */
	private final int concreteWaterUnits;

	protected PlacementActionType(PlacementActionBuilder<?, ?> builder) {
		super(builder);
		this.blockPlacementHandler = builder.blockPlacementHandler;
		this.placementRules = builder.placementRules;
		this.beforeStart = builder.beforeStart;
		this.concreteWaterUnits = builder.concreteWaterUnits;
	}

	public BiConsumer<LivingExtension<?, ?>, BlockPos[]> getBlockPlacementHandler() {
		return this.blockPlacementHandler;
	}

	public int getConcreteWaterUnits() {
		return this.concreteWaterUnits;
	}

	/**
	 * Null when every rule passes, because checkPlacement then returns a null message.
	 */
	@Nullable
	public Component getFailureMessage(LivingExtension<?, ?> player, BlockPos pos) {
		return this.checkPlacement(player, pos).failureMessage();
	}

	/**
	 * Stops at the first rule whose predicate fails and returns that rule's message restyled red.
	 * Messages built without red, such as no_solid_base, still show red here. An empty rule list
	 * gives canPlace true.
	 */
	public PlacementResult checkPlacement(LivingExtension<?, ?> player, BlockPos pos) {
		for (var rule : this.placementRules) {
			if (!rule.test(player, pos)) {
				return new PlacementResult(
						false,
						rule.failureMessage(player, pos)
								.m_6881_()
								.m_130938_(style -> style.m_131157_(ChatFormatting.RED)));
			}
		}

		return new PlacementResult(true, null);
	}

	/**
	 * An empty Optional means the beforeStart gate rejected the translated place context, and no
	 * action is created.
	 */
	@Override
	public Optional<Action> createBlockAction(final LivingExtension<?, ?> player,
			final UseOnContext context) {
		var placeContext = this.createPlaceContext(context);
		if (!this.beforeStart.test(player, placeContext)) {
			return Optional.empty();
		}
		return Optional.of(this.createAction(player, placeContext));
	}

	/**
	 * Picks the place position in a fixed order: a placement position found at the clicked block,
	 * then one found at the translated position, then a partial snow layer at the clicked block,
	 * then one at the translated position. If none match, it returns the plain translated context.
	 * The first two cases pass true to PositionedPlaceContext; the snow case uses the constructor
	 * without it.
	 */
	protected BlockPlaceContext createPlaceContext(UseOnContext context) {
		var translatedContext = new BlockPlaceContext(
				context.m_43725_(),
				context.m_43723_(),
				context.m_43724_(),
				context.m_43722_(),
				this.createHitResult(context));
		var originalPos = context.m_8083_();
		var translatedPos = translatedContext.m_8083_();
		var originalHitPlacementPos = PositionedPlaceContext.findPlacementPos(
				context.m_43725_().m_8055_(originalPos), originalPos);
		if (originalHitPlacementPos != null) {
			return new PositionedPlaceContext(
					translatedContext, originalHitPlacementPos, context.m_43722_(), true);
		}
		var translatedHitPlacementPos = PositionedPlaceContext.findPlacementPos(
				context.m_43725_().m_8055_(translatedPos), translatedPos);
		if (translatedHitPlacementPos != null) {
			return new PositionedPlaceContext(
					translatedContext, translatedHitPlacementPos, context.m_43722_(), true);
		}
		var partialSnowPos = PositionedPlaceContext.isPartialSnowLayer(
				context.m_43725_().m_8055_(originalPos)) ? originalPos
						: PositionedPlaceContext.isPartialSnowLayer(
								context.m_43725_().m_8055_(translatedPos)) ? translatedPos : null;
		if (partialSnowPos != null) {
			return new PositionedPlaceContext(
					translatedContext, partialSnowPos, context.m_43722_());
		}
		return translatedContext;
	}

	/**
	 * Keeps the location, block position and last field of the use context. Only the face changes,
	 * to UP when isSideHitAboveThreshold holds.
	 */
	protected BlockHitResult createHitResult(UseOnContext context) {
		if (isSideHitAboveThreshold(context.m_43719_(), context.m_43720_(), context.m_8083_())) {
			return new BlockHitResult(context.m_43720_(), Direction.UP, context.m_8083_(),
					context.m_43721_());
		}
		return new BlockHitResult(context.m_43720_(), context.m_43719_(), context.m_8083_(),
				context.m_43721_());
	}

	/**
	 * Both tests must hold: the face's direction must pass the axis check, and the location minus
	 * the block position must be at least SUPPORT_THRESHOLD.
	 */
	public static boolean isSideHitAboveThreshold(Direction direction, Vec3 location, BlockPos pos) {
		return direction.m_122434_().m_122479_()
				&& location.m_7098_() - pos.m_123342_() >= SUPPORT_THRESHOLD;
	}

	protected abstract T createAction(LivingExtension<?, ?> player, BlockPlaceContext context);

	public abstract T readAction(LivingExtension<?, ?> player, FriendlyByteBuf buf);

	public static Component getSiegeMessage(BaseCenterBlockEntity baseCenter) {
		return formatSiegeMessage(baseCenter.getSiegeTicksRemaining());
	}

	/**
	 * Shared by getSiegeMessage and notSiege. notSiege passes 0 when no base center is found.
	 */
	private static Component formatSiegeMessage(int siegeTicksRemaining) {
		return new TranslatableComponent("message.tcdeuaddons.build.siege",
				TimeFormat.formatTicks(siegeTicksRemaining)).m_130944_(ChatFormatting.RED,
						ChatFormatting.BOLD);
	}

	@Override
	public Action decode(LivingExtension extension, FriendlyByteBuf buf) {
		return this.readAction(extension, buf);
	}

	/**
	 * Each rule method appends to placementRules and returns self for chaining. withinBase,
	 * sleepingBagLimit, siegeLadderTargetBase and mailBoxLimit set the single handler, so their
	 * call order matters.
	 */
	public static abstract class PlacementActionBuilder<SELF extends PlacementActionBuilder<SELF, T>, T extends PlacementAction>
			extends ItemActionType.Builder<SELF> {

		private final List<PlacementRule> placementRules = new ArrayList<>();
		/**
		 * Defaults: the handler does nothing and the gate accepts every context.
		 */
		private BiConsumer<LivingExtension<?, ?>, BlockPos[]> blockPlacementHandler = (player, positions) -> {};
		private BiPredicate<LivingExtension<?, ?>, BlockPlaceContext> beforeStart =
				(player, context) -> true;
		private int concreteWaterUnits;

		/**
		 * Negative inputs become 0. For example, -3 is stored as 0 and 5 is stored as 5.
		 */
		public SELF concreteWaterUnits(int concreteWaterUnits) {
			this.concreteWaterUnits = Math.max(0, concreteWaterUnits);
			return this.self();
		}

		public SELF beforeStart(
				BiPredicate<LivingExtension<?, ?>, BlockPlaceContext> beforeStart) {
			this.beforeStart = beforeStart;
			return this.self();
		}

		/**
		 * Overwrites any earlier handler rather than adding to it. Only mailBoxLimit keeps the
		 * previous one, by capturing it first.
		 */
		public SELF placementHandler(
				BiConsumer<LivingExtension<?, ?>, BlockPos[]> blockPlacementHandler) {
			this.blockPlacementHandler = blockPlacementHandler;
			return this.self();
		}

		/**
		 * Wraps a fixed message in a function that ignores player and position.
		 */
		public SELF placementRule(Component failureMessage,
				BiPredicate<LivingExtension<?, ?>, BlockPos> predicate) {
			return this.placementRule((player, pos) -> failureMessage, predicate);
		}

		public SELF placementRule(
				BiFunction<LivingExtension<?, ?>, BlockPos, Component> failureMessage,
				BiPredicate<LivingExtension<?, ?>, BlockPos> predicate) {
			this.placementRules.add(new PlacementRule(failureMessage, predicate));
			return this.self();
		}

		/**
		 * Sets a handler that tells the owner at each placed position, if one exists. It inserts a
		 * front rule that passes only when the owner there is a BaseLandOwner, the position lies
		 * in its build region, and the player has PLACE_BLUEPRINTS permission or the base allows
		 * the block. It then appends notSiege.
		 */
		public SELF withinBase() {
			this.placementHandler((player, positions) -> {
				var baseRegistry = LevelExtension.get(player.level()).getOwnerStorage();
				for (var pos : positions) {
					baseRegistry.getOwnerAt(pos).ifPresent(owner -> owner.onBlocksPlaced(player, pos));
				}
			});

			this.placementRules.add(0, new PlacementRule(
					(player, pos) -> new TranslatableComponent("message.tcdeuaddons.build.not_base").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
					(player, pos) -> {
						var baseRegistry = LevelExtension.get(player.level()).getOwnerStorage();
						return baseRegistry.getOwnerAt(pos)
								.filter(BaseLandOwner.class::isInstance)
								.map(BaseLandOwner.class::cast)
								.filter(base -> base.getBuildRegion().m_71051_(pos)
										&& (BaseAccess.hasPermission(player.entity(), BasePermission.PLACE_BLUEPRINTS)
												|| base.canPlaceBlock(player.entity(), pos)))
								.isPresent();
					}));

			return this.notSiege();
		}

		/**
		 * Passes only inside a base's build region and when the player has PLACE_SLEEPING_BAG
		 * access to that base. The rule is appended, then notSiege is appended after it.
		 */
		public SELF sleepingBagWithinBase() {
			return this.placementRule(
					new TranslatableComponent("message.tcdeuaddons.build.not_base").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
					(player, pos) -> this.getBase(player, pos)
							.filter(base -> base.getBuildRegion().m_71051_(pos)
									&& BaseAccess.canAccess(player.level(), player.entity().m_142081_(), base, BasePermission.PLACE_SLEEPING_BAG))
							.isPresent())
					.notSiege();
		}

		/**
		 * getSleepingBagPlacementFailure is evaluated twice, once by the predicate and once for
		 * the message. The fallback maximum_reached message covers a failure that no longer exists
		 * on the second call.
		 */
		public SELF sleepingBagLimit() {
			// The placed foot and head are registered as the player's sleeping bag in that base, then handed to its base center (which tracks only registered bags).
			this.placementHandler((player, positions) -> {
				// Acts only on a ServerPlayer and only for exactly two positions. The first
				// position chooses the base, and other counts register nothing.
				if (player.entity() instanceof ServerPlayer serverPlayer && positions.length == 2) {
					this.getBase(player, positions[0]).ifPresent(base -> {
						SleepingBagData.get(serverPlayer.f_8924_).registerSleepingBag(serverPlayer, base, positions[0], positions[1]);
						base.onBlocksPlaced(player, positions);
					});
				}
			});
			return this.placementRule(
					(player, pos) -> this.getSleepingBagPlacementFailure(player, pos)
							.orElseGet(() -> new TranslatableComponent("message.tcdeuaddons.sleeping_bag.maximum_reached").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD)),
					(player, pos) -> this.getSleepingBagPlacementFailure(player, pos).isEmpty());
		}

		/**
		 * The handler returns at once when the level's m_5776_ check is true. Otherwise it re-runs
		 * the target check for each placed position and initializes the siege ladder block entity
		 * there with the target base's id and position. The rule reuses the same failure function
		 * for message and predicate.
		 */
		public SELF siegeLadderTargetBase() {
			this.placementHandler((player, positions) -> {
				if (player.level().m_5776_()) {
					return;
				}
				for (var pos : positions) {
					this.getSiegeLadderTarget(player, pos).ifPresent(target -> player.level()
							.m_141902_(pos, ModBlockEntities.siegeLadderBlockEntity.get())
							.ifPresent(blockEntity -> blockEntity.initialize(
									target.base().getId(),
									target.base().getBlockPos())));
				}
			});

			return this.placementRule(
					(player, pos) -> this.getSiegeLadderPlacementFailure(player, pos)
							.orElseGet(() -> new TranslatableComponent("message.tcdeuaddons.siege_ladder.no_target")),
					(player, pos) -> this.getSiegeLadderPlacementFailure(player, pos).isEmpty());
		}

		/**
		 * Passes when no base center exists at the position, and when one exists that is not under
		 * siege. On failure the message shows the center's remaining siege ticks.
		 */
		public SELF notSiege() {
			return this.placementRule(
					(player, pos) -> this.getBaseCenter(player, pos)
							.map(PlacementActionType::getSiegeMessage)
							.orElseGet(() -> formatSiegeMessage(0)),
					(player, pos) -> this.getBaseCenter(player, pos)
							.map(baseCenter -> !baseCenter.isSiege())
							.orElse(true));
		}

		public SELF notClaimed() {
			return this.placementRule(
					new TranslatableComponent("message.tcdeuaddons.build.claimed"),
					(player, pos) -> !LevelExtension.get(player.level()).getOwnerStorage()
							.isClaimed(pos));
		}

		/**
		 * Fails when the claim box a base center would create at this position overlaps an
		 * existing claim.
		 */
		public SELF baseCenterNotClaimed() {
			return this.placementRule(
					new TranslatableComponent("message.tcdeuaddons.build.base_too_close").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
					(player, pos) -> !LevelExtension.get(player.level()).getOwnerStorage()
							.overlapsClaim(BaseCenterBlockEntity.createClaimBox(player.level(), pos)));
		}

		/**
		 * For a ServerPlayer the check uses BaseAccess.findBase with the server. Otherwise it uses
		 * the level's owner storage.
		 */
		public SELF dontOwnBase() {
			return this.placementRule(
					new TranslatableComponent("message.tcdeuaddons.build.own_base").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
					(player, pos) -> {
						var baseRegistry = LevelExtension.get(player.level()).getOwnerStorage();
						if (player.entity() instanceof ServerPlayer serverPlayer) {
							return BaseAccess.findBase(serverPlayer.f_8924_, player.entity().m_142081_()).isEmpty();
						}
						return baseRegistry.findOwnedBase(player.entity().m_142081_()).isEmpty();
					});
		}

		/**
		 * Checks the block below. If that block is a partial snow layer, the check moves one block
		 * lower. For example, target y=70 with a partial layer at y=69 checks y=68. It passes on a
		 * full snow layer or when the m_60634_ check on that state holds.
		 */
		public SELF onGround(Supplier<? extends Block> block) {
			return this.placementRule(
					(player, pos) -> new TranslatableComponent("message.tcdeuaddons.build.not_on_ground", block.get().m_49954_())
							.m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
					(player, pos) -> {
						var belowPos = pos.m_7495_();
						var belowState = player.level().m_8055_(belowPos);
						if (PositionedPlaceContext.isPartialSnowLayer(belowState)) {
							belowPos = belowPos.m_7495_();
							belowState = player.level().m_8055_(belowPos);
						}
						return PositionedPlaceContext.isFullSnowLayer(belowState)
								|| belowState.m_60634_(player.level(), belowPos, player.entity());
					});
		}

		/**
		 * Runs the blocked-block search twice, once for the predicate and once for the message,
		 * each with the configured radius. The message names the block it found, or uses the
		 * unknown text if the second search finds none.
		 */
		public SELF nearBlockedBlocks() {
			return this.placementRule(
					(player, pos) -> BlockSearch.findBlockedBlock(player.level(), pos, Configuration.SERVER_CONFIG.baseBlockedBlockRadius.get())
							.map(blockedPos -> new TranslatableComponent("message.tcdeuaddons.build.near_blocked_blocks",
									player.level().m_8055_(blockedPos).m_60734_().m_49954_())
									.m_130944_(ChatFormatting.RED, ChatFormatting.BOLD))
							.orElseGet(() -> new TranslatableComponent("message.tcdeuaddons.build.near_blocked_blocks_unknown")
									.m_130944_(ChatFormatting.RED, ChatFormatting.BOLD)),
					(player, pos) -> BlockSearch.findBlockedBlock(player.level(), pos, Configuration.SERVER_CONFIG.baseBlockedBlockRadius.get()).isEmpty());
		}

		/**
		 * Must be called after withinBase for the base notification to survive, because the
		 * handler present at this call is captured and run after registration. Only positions[0]
		 * is registered. On the server the rule asks MailBoxData.canPlace; otherwise it passes
		 * when FlagState.isFlag() is false.
		 */
		public SELF mailBoxLimit() {
			// The placed box is registered as the player's mail box; the handler set before (withinBase) still tells the base.
			var tellBase = this.blockPlacementHandler;
			this.placementHandler((player, positions) -> {
				if (player.entity() instanceof ServerPlayer serverPlayer) {
					MailBoxData.get(serverPlayer.f_8924_).register(serverPlayer, serverPlayer.f_19853_.m_46472_(), positions[0]);
				}
				tellBase.accept(player, positions);
			});
			return this.placementRule(
					new TranslatableComponent("message.tcdeuaddons.mail_box.maximum_reached").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
					(player, pos) -> player.entity() instanceof ServerPlayer serverPlayer
							? MailBoxData.get(serverPlayer.f_8924_)
									.canPlace(serverPlayer, serverPlayer.f_19853_.m_46472_(), pos)
							: !FlagState.isFlag());
		}

		/**
		 * Passes only when the target's state passes the m_60795_ check or is a partial snow
		 * layer.
		 */
		public SELF barbedWireTargetMustBeEmpty() {
			return this.placementRule(
					(player, pos) -> new TranslatableComponent("message.tcdeuaddons.build.barbed_wire_too_close",
							player.level().m_8055_(pos).m_60734_().m_49954_())
							.m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
					(player, pos) -> {
						var state = player.level().m_8055_(pos);
						return state.m_60795_() || PositionedPlaceContext.isPartialSnowLayer(state);
					});
		}

		public SELF notInSafeZone() {
			return this.placementRule(
					new TranslatableComponent("message.tcdeuaddons.build.blocked").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
					(player, pos) -> !PlayerUtil.isInSafeZone(player.level(), pos));
		}

		/**
		 * Like nearBlockedBlocks, but it searches for clearance obstacles with a fixed radius of 4
		 * instead of the configured one.
		 */
		public SELF baseCenterClearance() {
			final var RADIUS = 4;
			return this.placementRule(
					(player, pos) -> BlockSearch.findClearanceObstacle(player.level(), pos, RADIUS)
							.map(blockedPos -> new TranslatableComponent("message.tcdeuaddons.build.near_blocked_blocks",
									player.level().m_8055_(blockedPos).m_60734_().m_49954_())
									.m_130944_(ChatFormatting.RED, ChatFormatting.BOLD))
							.orElseGet(() -> new TranslatableComponent("message.tcdeuaddons.build.near_blocked_blocks_unknown")
									.m_130944_(ChatFormatting.RED, ChatFormatting.BOLD)),
					(player, pos) -> BlockSearch.findClearanceObstacle(player.level(), pos, RADIUS).isEmpty());
		}

		/**
		 * Empty when there is no base at the position, or when the base's position holds no base
		 * center block entity.
		 */
		private Optional<BaseCenterBlockEntity> getBaseCenter(LivingExtension<?, ?> player, BlockPos pos) {
			return this.getBase(player, pos)
					.flatMap(base -> player.level().m_141902_(
							base.getBlockPos(),
							ModBlockEntities.baseCenterBlockEntity.get()));
		}

		/**
		 * Owners that are not a BaseLandOwner are treated as no base.
		 */
		private Optional<BaseLandOwner> getBase(LivingExtension<?, ?> player, BlockPos pos) {
			return LevelExtension.get(player.level()).getOwnerStorage().getOwnerAt(pos)
					.filter(BaseLandOwner.class::isInstance)
					.map(BaseLandOwner.class::cast);
		}

		/**
		 * Returns empty outside any base, so the sleeping bag limit rule passes there. A
		 * ServerPlayer defers to SleepingBagData. Any other player is checked against
		 * BedEntryRegistry: maximum_reached when its entry count is at least
		 * RaidBalance.sleepingBagMaximum(), for example 3 entries against a maximum of 3, and
		 * already_placed when it holds this base's id.
		 */
		private Optional<Component> getSleepingBagPlacementFailure(
				LivingExtension<?, ?> player, BlockPos pos) {
			var base = this.getBase(player, pos).orElse(null);
			if (base == null) {
				return Optional.empty();
			}

			if (player.entity() instanceof ServerPlayer serverPlayer) {
				return SleepingBagData.get(serverPlayer.f_8924_)
						.getPlacementFailure(serverPlayer, base);
			}

			if (BedEntryRegistry.entryCount() >= RaidBalance.sleepingBagMaximum()) {
				return Optional.of(new TranslatableComponent(
						"message.tcdeuaddons.sleeping_bag.maximum_reached").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
			}

			if (BedEntryRegistry.containsBaseId(base.getId())) {
				return Optional.of(new TranslatableComponent(
						"message.tcdeuaddons.sleeping_bag.already_placed").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
			}

			return Optional.empty();
		}

		/**
		 * Returns the first failure in this order: no base or outside its claim box, player can
		 * access its containers, no base center or no siege, no solid base.
		 */
		private Optional<Component> getSiegeLadderPlacementFailure(
				LivingExtension<?, ?> player, BlockPos pos) {
			var base = this.getBase(player, pos).orElse(null);
			if (base == null || !BaseCenterBlockEntity
					.createClaimBox(player.level(), base.getBlockPos())
					.m_71051_(pos)) {
				return Optional.of(new TranslatableComponent(
						"message.tcdeuaddons.siege_ladder.no_target").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
			}

			if (base.canAccessContainers(player.entity().m_142081_())) {
				return Optional.of(new TranslatableComponent(
						"message.tcdeuaddons.siege_ladder.own_base").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
			}

			var baseCenter = player.level()
					.m_141902_(
							base.getBlockPos(),
							ModBlockEntities.baseCenterBlockEntity.get())
					.orElse(null);
			if (baseCenter == null || !baseCenter.isSiege()) {
				return Optional.of(new TranslatableComponent(
						"message.tcdeuaddons.siege_ladder.not_under_siege").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
			}

			if (!SupportedLadderBlock.hasSolidBase(player.level(), pos)) {
				return Optional.of(new TranslatableComponent(
						"message.tcdeuaddons.siege_ladder.no_solid_base"));
			}

			return Optional.empty();
		}

		/**
		 * Yields a target only when every siege ladder check passes and the base center block
		 * entity exists.
		 */
		private Optional<SiegeLadderTarget> getSiegeLadderTarget(LivingExtension<?, ?> player,
				BlockPos pos) {
			if (this.getSiegeLadderPlacementFailure(player, pos).isPresent()) {
				return Optional.empty();
			}

			// Cannot throw here, because the failure check above returns empty only after getBase
			// has found a base.
			var base = this.getBase(player, pos).orElseThrow();
			return player.level().m_141902_(
					base.getBlockPos(),
					ModBlockEntities.baseCenterBlockEntity.get())
					.map(baseCenter -> new SiegeLadderTarget(base, baseCenter));
		}

		private record SiegeLadderTarget(BaseLandOwner base, BaseCenterBlockEntity baseCenter) {}
	}

	/**
	 * checkPlacement sets failureMessage to null exactly when canPlace is true.
	 */
	public static record PlacementResult(boolean canPlace, @Nullable Component failureMessage) {}

	/**
	 * Pairs a predicate with a message function. Both take the same player and position, so a
	 * message can describe the exact block that failed.
	 */
	private static record PlacementRule(
			BiFunction<LivingExtension<?, ?>, BlockPos, Component> failureMessage,
			BiPredicate<LivingExtension<?, ?>, BlockPos> predicate) {

		boolean test(LivingExtension<?, ?> player, BlockPos pos) {
			return this.predicate.test(player, pos);
		}

		Component failureMessage(LivingExtension<?, ?> player, BlockPos pos) {
			return this.failureMessage.apply(player, pos);
		}
	}
}
