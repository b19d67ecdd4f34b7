/*
 * Supplies the place context, the action and the network format for placing one configured block.
 * createPlaceContext turns a use on a block into a context that carries a fresh stack of that
 * block, retargeted onto clicked plants or partial snow layers, and createAction wraps that
 * context in a PlacementAction. writeAction sends only the hand and the hit result, and readAction
 * rebuilds the context from them plus the configured block, so both sides need the same block
 * supplier.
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class FallbackBlockPlacement extends PlacementActionType<PlacementAction> {

    /**
     * Resolved on each getBlock call, not at construction; if the builder's block was never set,
     * this supplier is null and fails at that call.
     */
    private final Supplier<? extends Block> block;

    protected FallbackBlockPlacement(FallbackBlockPlacementBuilder builder) {
        super(builder);
        this.block = builder.block;
    }

    @Override
    protected BlockPlaceContext createPlaceContext(UseOnContext context) {
        // Copies the use context's values in the order of BlockHitResult's constructor, so the
        // base context points at exactly the clicked face and position.
        BlockHitResult hitResult = new BlockHitResult(
                context.m_43720_(),
                context.m_43719_(),
                context.m_8083_(),
                context.m_43721_()
        );

        BlockPlaceContext placeContext = new BlockPlaceContext(
                context.m_43725_(),
                context.m_43723_(),
                context.m_43724_(),
                new ItemStack(this.getBlock()),
                hitResult
        );

        // Clicked plants and partial snow layers are targeted in place instead of the block beside them
        BlockPos clickedPos = context.m_8083_();
        BlockState clickedState = context.m_43725_().m_8055_(clickedPos);
        // Example: clicking the upper half of one of the two possibly-double plants at y 65 gives
        // y 64, its lower half; a single plant without a half property gives its own position; any
        // other block gives null.
        BlockPos replacePos = PositionedPlaceContext.findPlacementPos(clickedState, clickedPos);

        if (replacePos != null) {
            // The true flag makes the context build its own hit aimed at replacePos from above,
            // instead of shifting the original click location.
            return new PositionedPlaceContext(
                    placeContext,
                    replacePos,
                    new ItemStack(this.getBlock()),
                    true
            );
        }

        if (PositionedPlaceContext.isPartialSnowLayer(clickedState)) {
            return new PositionedPlaceContext(
                    placeContext,
                    clickedPos,
                    new ItemStack(this.getBlock())
            );
        }

        // Neither case matched, so the context keeps the original hit unchanged.
        return placeContext;
    }

    @Override
    protected PlacementAction createAction(LivingExtension<?, ?> entityExtension, BlockPlaceContext context) {
        return new PlacementAction(this, entityExtension, context);
    }

    @Override
    public Action decode(LivingExtension entityExtension, FriendlyByteBuf buffer) {
        return readAction(entityExtension, buffer);
    }

    public void encode(Action action, FriendlyByteBuf buffer) {
        writeAction((PlacementAction) action, buffer);
    }

    public Block getBlock() {
        return this.block.get();
    }


    /**
     * Reads the hand and then the hit result, the order writeAction writes them. The item is not
     * sent but rebuilt from the configured block, and the entity must be a Player or the cast
     * fails.
     */
    @Override
    public PlacementAction readAction(LivingExtension<?, ?> entityExtension, FriendlyByteBuf buffer) {
        return new PlacementAction(
                this,
                entityExtension,
                new BlockPlaceContext(
                        (Player) entityExtension.entity(),
                        buffer.m_130066_(InteractionHand.class),
                        new ItemStack(this.getBlock()),
                        buffer.m_130283_()
                )
        );
    }

    public void writeAction(PlacementAction action, FriendlyByteBuf buffer) {
        buffer.m_130068_(action.getHand());
        buffer.m_130062_(action.getHitResult());
    }

    public static FallbackBlockPlacementBuilder builder() {
        return new FallbackBlockPlacementBuilder();
    }

    public static class FallbackBlockPlacementBuilder extends PlacementActionBuilder<FallbackBlockPlacementBuilder, PlacementAction> {
        private Supplier<? extends Block> block;

        public FallbackBlockPlacementBuilder block(Block block) {
            return this.block(() -> block);
        }

        public FallbackBlockPlacementBuilder block(Supplier<? extends Block> block) {
            this.block = block;
            return this;
        }

        @Override
        public FallbackBlockPlacement build() {
            return new FallbackBlockPlacement(this);
        }
    }
}
