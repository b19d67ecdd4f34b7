/*
 * Holds two blocks from its builder, a standing one and a wall one. Contexts go into a
 * PlacementAction through createAction. Over the network, writeAction sends the hand and then the
 * hit result, and readAction rebuilds the context from them with a new stack of the standing
 * block. So the decoded context always carries the standing block, whichever block the sender's
 * context held.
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
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.RegistryObject;

/**
 * Placement action type with a standing block and a wall block that produces PlacementAction
 * actions.
 */
public class StandingWallPlacement extends PlacementActionType<PlacementAction> {

    /**
     * Both suppliers are resolved only in their getters; one left unset in the builder stays null
     * and fails at that call.
     */
    private final Supplier<? extends Block> standingBlock;
    private final Supplier<? extends Block> wallBlock;

    protected StandingWallPlacement(StandingWallPlacementBuilder builder) {
        super(builder);
        this.standingBlock = builder.standingBlock;
        this.wallBlock = builder.wallBlock;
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
        // Only PlacementAction actions can be encoded here; any other Action fails the cast.
        writeAction((PlacementAction) action, buffer);
    }

    public Block getStandingBlock() {
        return this.standingBlock.get();
    }

    public Block getWallBlock() {
        return this.wallBlock.get();
    }

    /**
     * The hand is read before the hit result, the order writeAction writes them; the entity must
     * be a Player for the cast to succeed.
     */
    @Override
    public PlacementAction readAction(LivingExtension<?, ?> entityExtension, FriendlyByteBuf buffer) {
        // The item is never sent; the decoded context gets a stack of the standing block, never
        // the wall block.
        return new PlacementAction(
                this,
                entityExtension,
                new BlockPlaceContext(
                        (Player) entityExtension.entity(),
                        buffer.m_130066_(InteractionHand.class),
                        new ItemStack(this.getStandingBlock()),
                        buffer.m_130283_()
                )
        );
    }

    /**
     * The block choice and the item stack are left out; only the hand and the hit result are
     * written.
     */
    public void writeAction(PlacementAction action, FriendlyByteBuf buffer) {
        buffer.m_130068_(action.getHand());
        buffer.m_130062_(action.getHitResult());
    }

    public static StandingWallPlacementBuilder builder() {
        return new StandingWallPlacementBuilder();
    }

    public static class StandingWallPlacementBuilder extends PlacementActionBuilder<StandingWallPlacementBuilder, PlacementAction> {
        private Supplier<? extends Block> standingBlock;
        private Supplier<? extends Block> wallBlock;

        public StandingWallPlacementBuilder standingBlock(Block standingBlock) {
            return this.standingBlock(() -> standingBlock);
        }

        /**
         * Takes the registry entry's get as the supplier, so the lookup waits until
         * getStandingBlock is called.
         */
        public StandingWallPlacementBuilder standingBlock(RegistryObject<? extends Block> standingBlock) {
            return this.standingBlock(standingBlock::get);
        }

        public StandingWallPlacementBuilder standingBlock(Supplier<? extends Block> standingBlock) {
            this.standingBlock = standingBlock;
            return this;
        }

        public StandingWallPlacementBuilder wallBlock(Block wallBlock) {
            return this.wallBlock(() -> wallBlock);
        }

        /**
         * Defers the lookup in the same way as standingBlock: the registry entry is read when
         * getWallBlock runs.
         */
        public StandingWallPlacementBuilder wallBlock(RegistryObject<? extends Block> wallBlock) {
            return this.wallBlock(wallBlock::get);
        }

        public StandingWallPlacementBuilder wallBlock(Supplier<? extends Block> wallBlock) {
            this.wallBlock = wallBlock;
            return this;
        }

        @Override
        public StandingWallPlacement build() {
            return new StandingWallPlacement(this);
        }
    }

}
