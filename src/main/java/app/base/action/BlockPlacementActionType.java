/*
 * Defines a placement action type that places one configured block, with a range of offsets around
 * the target, and builds its place context around a stack of that block instead of the held item.
 * Types are made through the builder, whose static shortcuts preset the offsets. The parent's
 * createBlockAction calls createPlaceContext and then createAction here. An action goes over the
 * network as hand then hit result, and the other side rebuilds it with a fresh stack of the block.
 */
package app.base.action;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.entity.extension.LivingExtension;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.RegistryObject;

public class BlockPlacementActionType
		extends PlacementActionType<PlacementAction> {

	/**
	 * Resolved on each getBlock call, so a registry entry is looked up when the type is used, not
	 * when it is built.
	 */
	private final Supplier<? extends Block> block;
	private final BlockPos minOffset, maxOffset;

	protected BlockPlacementActionType(BlockPlacementActionBuilder builder) {
		super(builder);
		this.block = builder.block;
		this.minOffset = builder.minOffset;
		this.maxOffset = builder.maxOffset;
	}

	public Block getBlock() {
		return this.block.get();
	}

	public BlockPos getMinOffset() {
		return this.minOffset;
	}

	public BlockPos getMaxOffset() {
		return this.maxOffset;
	}

	/**
	 * Swaps the use context's item for a one-item stack of the configured block, so later
	 * placement logic sees that block whatever the player holds. The hit result still goes through
	 * createHitResult's top-face adjustment.
	 */
	@Override
	protected BlockPlaceContext createPlaceContext(UseOnContext context) {
		return new BlockPlaceContext(context.m_43725_(),
				context.m_43723_(), context.m_43724_(),
				new ItemStack(this.getBlock()), this.createHitResult(context));
	}

	protected PlacementAction createPlaceAction(LivingExtension<?, ?> player,
			BlockPlaceContext context) {
		return new PlacementAction(this, player, context);
	}

	@Override
	protected PlacementAction createAction(LivingExtension<?, ?> player,
			BlockPlaceContext context) {
		return this.createPlaceAction(player, context);
	}

	/**
	 * Writes the hand first and the hit result second. readPlaceAction reads them in that same
	 * order, so the two methods must change together.
	 */
	public void writeAction(
			PlacementAction action, FriendlyByteBuf buf) {
		buf.m_130068_(action.getHand());
		buf.m_130062_(action.getHitResult());
	}

	public PlacementAction readPlaceAction(LivingExtension<?, ?> player,
			FriendlyByteBuf buf) {
		// The hand stack is a stack of the configured block, not read from the buffer.
		return new PlacementAction(this, player, new BlockPlaceContext(
				(Player) player.entity(), buf.m_130066_(InteractionHand.class),
				new ItemStack(this.getBlock()), buf.m_130283_()));
	}

	/**
	 * Minimum and maximum offsets are the same position, so the range has a single offset.
	 */
	public static BlockPlacementActionBuilder createSingleBlock() {
		return builder(BlockPos.f_121853_, BlockPos.f_121853_);
	}

	/**
	 * Offsets run from (-1,0,0) to (1,2,0): three positions along x, three along y, with z fixed
	 * at 0.
	 */
	public static BlockPlacementActionBuilder createWall() {
		return builder(new BlockPos(-1, 0, 0), new BlockPos(1, 2, 0));
	}

	/**
	 * Offsets run from (-1,0,0) to (1,0,2): a flat range with y fixed at 0.
	 */
	public static BlockPlacementActionBuilder createFloor() {
		return builder(new BlockPos(-1, 0, 0), new BlockPos(1, 0, 2));
	}

	public static BlockPlacementActionBuilder builder(BlockPos minOffset,
			BlockPos maxOffset) {
		return new BlockPlacementActionBuilder(minOffset, maxOffset);
	}

	@Override
	public PlacementAction readAction(LivingExtension<?, ?> player,
			FriendlyByteBuf buf) {
		return this.readPlaceAction(player, buf);
	}

	/**
	 * decode and readAction both end in readPlaceAction, so the buffer layout is defined in one
	 * place.
	 */
	@Override
	public Action decode(LivingExtension extension, FriendlyByteBuf buf) {
		return this.readPlaceAction(extension, buf);
	}

	public void encode(Action action, FriendlyByteBuf buf) {
		this.writeAction((PlacementAction) action, buf);
	}

	public static class BlockPlacementActionBuilder
			extends PlacementActionBuilder<BlockPlacementActionBuilder, PlacementAction> {

		/**
		 * Null until one of the block overloads is called. The Block and RegistryObject overloads
		 * both wrap their argument into this supplier form.
		 */
		private Supplier<? extends Block> block;
		private final BlockPos minOffset, maxOffset;

		private BlockPlacementActionBuilder(BlockPos minOffset,
				BlockPos maxOffset) {
			this.minOffset = minOffset;
			this.maxOffset = maxOffset;
		}

		public BlockPlacementActionBuilder block(Block block) {
			return this.block(() -> block);
		}

		public BlockPlacementActionBuilder block(
				RegistryObject<? extends Block> block) {
			return this.block(block::get);
		}

		public BlockPlacementActionBuilder block(
				Supplier<? extends Block> block) {
			this.block = block;
			return this;
		}

		@Override
		public BlockPlacementActionType build() {
			return new BlockPlacementActionType(this);
		}
	}
}
