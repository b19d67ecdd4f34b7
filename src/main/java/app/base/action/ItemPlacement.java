/*
 * Places BlockRegistry.sleepingBag for every use. It builds a new stack of that block both when
 * creating the place context and when decoding, so client and server contexts always carry it. The
 * hit is copied unchanged from the use context, and over the network only the hand and the hit
 * result are sent, in that order.
 */
package app.base.action;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.entity.extension.LivingExtension;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;

import blocks.BlockRegistry;

/**
 * Placement type whose context always places BlockRegistry.sleepingBag, whatever item was used. It
 * produces PlacementAction actions.
 */
public class ItemPlacement extends PlacementActionType<PlacementAction> {


    /**
     * Private, so instances come only from ItemPlacementBuilder.build.
     */
    private ItemPlacement(ItemPlacementBuilder builder) {
        super(builder);
    }

    @Override
    protected BlockPlaceContext createPlaceContext(UseOnContext context) {
        // Each call makes a fresh one-item stack, so contexts never share one.
        return new BlockPlaceContext(
                context.m_43725_(),
                context.m_43723_(),
                context.m_43724_(),
                new ItemStack(BlockRegistry.sleepingBag.get()),
                new BlockHitResult(
                        context.m_43720_(),
                        context.m_43719_(),
                        context.m_8083_(),
                        context.m_43721_()
                )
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

    public void encode(Action action, FriendlyByteBuf buffer) {
        writeAction((PlacementAction) action, buffer);
    }

    /**
     * Reads the hand and then the hit result, matching writeAction; the entity must be a Player or
     * the cast fails.
     */
    @Override
    public PlacementAction readAction(LivingExtension<?, ?> entityExtension, FriendlyByteBuf buffer) {
        return new PlacementAction(
                this,
                entityExtension,
                new BlockPlaceContext(
                        (Player) entityExtension.entity(),
                        buffer.m_130066_(InteractionHand.class),
                        new ItemStack(BlockRegistry.sleepingBag.get()),
                        buffer.m_130283_()
                )
        );
    }

    /**
     * The stack is not written, since readAction always recreates it.
     */
    public void writeAction(PlacementAction action, FriendlyByteBuf buffer) {
        buffer.m_130068_(action.getHand());
        buffer.m_130062_(action.getHitResult());
    }


    public static ItemPlacementBuilder builder() {
        return new ItemPlacementBuilder();
    }


    /**
     * Adds no settings of its own; everything configurable comes from PlacementActionBuilder.
     */
    public static class ItemPlacementBuilder extends PlacementActionBuilder<ItemPlacementBuilder, PlacementAction> {
        @Override
        public ItemPlacement build() {
            return new ItemPlacement(this);
        }
    }

}
