/*
 * Holds a wall block and a door block, each resolved through its own getter. createAction wraps a
 * context in a PlacementAction. writeAction sends the hand and then the hit result, and readAction
 * rebuilds the context from them. Unlike the single-block types, the decoded context takes its
 * item from the receiving entity's main hand rather than from a configured block.
 */
package app.base.action;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.entity.extension.LivingExtension;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

/**
 * Placement action type that carries a wall block and a door block and produces PlacementAction
 * actions.
 */
public class WallPlacement extends PlacementActionType<PlacementAction> {

    /**
     * Read only through getWallBlock and getDoorBlock; an unset builder field leaves null, which
     * fails when the getter runs.
     */
    private final Supplier<? extends Block> wallBlock;
    private final Supplier<? extends Block> doorBlock;

    protected WallPlacement(WallPlacementBuilder builder) {
        super(builder);
        this.wallBlock = builder.wallBlock;
        this.doorBlock = builder.doorBlock;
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
     * Fails the cast for any action that is not a PlacementAction.
     */
    public void encode(Action action, FriendlyByteBuf buffer) {
        writeAction((PlacementAction) action, buffer);
    }

    public Block getWallBlock() {
        return this.wallBlock.get();
    }

    public Block getDoorBlock() {
        return this.doorBlock.get();
    }

    /**
     * Reads the hand first, then the hit result, as writeAction writes them. The item is whatever
     * the entity holds in its main hand at decode time, whichever hand was read, and the entity
     * must be a Player.
     */
    @Override
    public PlacementAction readAction(LivingExtension<?, ?> entityExtension, FriendlyByteBuf buffer) {
        return new PlacementAction(
                this,
                entityExtension,
                new BlockPlaceContext(
                        (Player) entityExtension.entity(),
                        buffer.m_130066_(InteractionHand.class),
                        entityExtension.mainHandItem(),
                        buffer.m_130283_()
                )
        );
    }

    /**
     * No item is written, since readAction takes it from the entity's main hand.
     */
    public void writeAction(PlacementAction action, FriendlyByteBuf buffer) {
        buffer.m_130068_(action.getHand());
        buffer.m_130062_(action.getHitResult());
    }


    public static WallPlacementBuilder builder() {
        return new WallPlacementBuilder();
    }

    public static class WallPlacementBuilder extends PlacementActionBuilder<WallPlacementBuilder, PlacementAction> {
        private Supplier<? extends Block> wallBlock;
        private Supplier<? extends Block> doorBlock;

        public WallPlacementBuilder wallBlock(Block wallBlock) {
            return this.wallBlock(() -> wallBlock);
        }

        public WallPlacementBuilder wallBlock(Supplier<? extends Block> wallBlock) {
            this.wallBlock = wallBlock;
            return this;
        }

        public WallPlacementBuilder doorBlock(Block doorBlock) {
            return this.doorBlock(() -> doorBlock);
        }

        public WallPlacementBuilder doorBlock(Supplier<? extends Block> doorBlock) {
            this.doorBlock = doorBlock;
            return this;
        }

        @Override
        public WallPlacement build() {
            return new WallPlacement(this);
        }
    }

}
