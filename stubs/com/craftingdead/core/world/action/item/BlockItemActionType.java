// Stand-in for CraftingDead's BlockItemActionType: an item action aimed at a block matching a predicate.
package com.craftingdead.core.world.action.item;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class BlockItemActionType extends ItemActionType<BlockItemAction> {

    private final Predicate<BlockState> blockPredicate;
    private final Set<Block> destroyBlocks;
    private final double maxDistance;

    protected BlockItemActionType(Builder builder) {
        super(builder);
        this.destroyBlocks = builder.destroyBlocks;
        // Without an explicit block predicate, the blocks to destroy are the valid targets (any
        // block if there are none).
        this.blockPredicate = builder.blockPredicate != null ? builder.blockPredicate
                : this.destroyBlocks.isEmpty() ? state -> true
                : state -> this.destroyBlocks.contains(state.m_60734_());
        this.maxDistance = builder.maxDistance;
    }

    public boolean isValidBlock(BlockState state) {
        return this.blockPredicate.test(state);
    }

    public Set<Block> getDestroyBlocks() {
        return this.destroyBlocks;
    }

    public double getMaxDistance() {
        return this.maxDistance;
    }

    @Override
    public Optional<Action> createBlockAction(LivingExtension<?, ?> performer,
            UseOnContext context) {
        return Optional.of(new BlockItemAction(this, performer, context));
    }

    // The hand and the clicked block; the receiving side makes the action again from them.
    @Override
    public void encode(BlockItemAction action, FriendlyByteBuf buf) {
        var context = action.getContext();
        buf.m_130068_(action.getHand());
        buf.m_130062_(new BlockHitResult(context.m_43720_(), context.m_43719_(), context.m_8083_(),
                context.m_43721_()));
    }

    @Override
    public Action decode(LivingExtension<?, ?> performer, FriendlyByteBuf buf) {
        var hand = buf.m_130066_(InteractionHand.class);
        var player = performer.entity() instanceof Player p ? p : null;
        return this.createBlockAction(performer, new UseOnContext(performer.level(), player, hand,
                performer.entity().m_21120_(hand), buf.m_130283_())).orElseThrow();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends ItemActionType.Builder<Builder> {

        private Predicate<BlockState> blockPredicate;
        private Set<Block> destroyBlocks = Set.of();
        private double maxDistance = 4.0D;

        public Builder forBlock(Predicate<BlockState> blockPredicate) {
            this.blockPredicate = blockPredicate;
            return this;
        }

        public Builder destroyBlock(Block... blocks) {
            this.destroyBlocks = Set.of(blocks);
            return this;
        }

        public Builder maxDistance(double maxDistance) {
            this.maxDistance = maxDistance;
            return this;
        }

        @Override
        public BlockItemActionType build() {
            return new BlockItemActionType(this);
        }
    }
}
