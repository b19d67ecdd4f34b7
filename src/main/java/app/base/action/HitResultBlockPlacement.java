/*
 * Builds placement contexts for one configured block, aimed exactly where the use context clicked.
 * createPlaceContext pairs a new stack of the block with the hit that createHitResult rebuilds,
 * and createAction wraps the context in a PlacementAction. writeAction and readAction carry only
 * the hand and the hit result, and the stack is rebuilt from the block on receipt.
 */
package app.base.action;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.entity.extension.LivingExtension;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Placement type for a configured block that rebuilds the hit result from the use context. It
 * produces PlacementAction actions.
 */
public class HitResultBlockPlacement extends PlacementActionType<PlacementAction> {

    /**
     * Looked up on each getBlock call; it stays null if the builder's block was never set, and
     * fails at first use.
     */
    private final Supplier<? extends Block> block;

    protected HitResultBlockPlacement(HitResultBlockPlacementBuilder builder) {
        super(builder);
        this.block = builder.block;
    }

    @Override
    protected BlockPlaceContext createPlaceContext(UseOnContext context) {
        return new BlockPlaceContext(
                context.m_43725_(),
                context.m_43723_(),
                context.m_43724_(),
                new ItemStack(this.getBlock()),
                createHitResult(context)
        );
    }

    @Override
    protected BlockHitResult createHitResult(UseOnContext context) {
        return new BlockHitResult(
                context.m_43720_(),
                context.m_43719_(),
                context.m_8083_(),
                context.m_43721_()
        );
    }

    @Override
    protected PlacementAction createAction(LivingExtension<?, ?> entityExtension, BlockPlaceContext context) {
        return new PlacementAction(this, entityExtension, context);
    }

    @Override
    public Action decode(LivingExtension entityExtension, FriendlyByteBuf buffer) {
        return readAction(entityExtension, buffer);
    }

    /**
     * Any action that is not a PlacementAction fails the cast.
     */
    public void encode(Action action, FriendlyByteBuf buffer) {
        writeAction((PlacementAction) action, buffer);
    }

    public Block getBlock() {
        return this.block.get();
    }


    /**
     * Must read in the order writeAction writes: the hand enum first, then the hit result. The
     * entity has to be a Player for the cast.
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

    /**
     * Only these two values travel; the receiving side makes the block stack from its own
     * configured block.
     */
    public void writeAction(PlacementAction action, FriendlyByteBuf buffer) {
        buffer.m_130068_(action.getHand());
        buffer.m_130062_(action.getHitResult());
    }


    public static HitResultBlockPlacementBuilder builder() {
        return new HitResultBlockPlacementBuilder();
    }


    public static class HitResultBlockPlacementBuilder extends PlacementActionBuilder<HitResultBlockPlacementBuilder, PlacementAction> {
        private Supplier<? extends Block> block;

        public HitResultBlockPlacementBuilder block(Block block) {
            return this.block(() -> block);
        }

        public HitResultBlockPlacementBuilder block(Supplier<? extends Block> block) {
            this.block = block;
            return this;
        }

        @Override
        public HitResultBlockPlacement build() {
            return new HitResultBlockPlacement(this);
        }
    }

}
