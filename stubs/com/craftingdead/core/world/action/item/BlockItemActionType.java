// Stand-in for CraftingDead's BlockItemActionType: an item action aimed at a block matching a predicate.
package com.craftingdead.core.world.action.item;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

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
