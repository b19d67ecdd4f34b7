// Stand-in for CraftingDead's ItemAction: an action performed with the item held in one hand.
package com.craftingdead.core.world.action.item;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class ItemAction implements Action {

    private final ItemActionType<?> type;
    private final LivingExtension<?, ?> performer;
    private final InteractionHand hand;
    private final ItemStack itemStack;
    private int ticks;

    protected ItemAction(ItemActionType<?> type, LivingExtension<?, ?> performer,
            InteractionHand hand) {
        this.type = type;
        this.performer = performer;
        this.hand = hand;
        this.itemStack = performer.entity().m_21120_(hand);
    }

    @Override
    public ItemActionType<?> type() {
        return this.type;
    }

    @Override
    public LivingExtension<?, ?> performer() {
        return this.performer;
    }

    public InteractionHand getHand() {
        return this.hand;
    }

    public ItemStack getItemStack() {
        return this.performer.entity().m_21120_(this.hand);
    }

    // A held action also needs the stack it started with still in the hand.
    @Override
    public boolean start(boolean held) {
        return this.type.isValidItem(this.getItemStack()) && (!held || this.getItemStack() == this.itemStack);
    }

    // Finished once the type's duration has passed.
    @Override
    public boolean tick() {
        return ++this.ticks >= this.type.getDuration();
    }

    // On completion the item takes its usage damage, is consumed (unless the type says not to, or
    // the player is in creative) and the result item is handed to the player.
    @Override
    public void stop(StopReason reason) {
        if (!reason.isCompleted()) {
            return;
        }
        ItemStack itemStack = this.getItemStack();
        if (this.type.getUsageDamage() > 0) {
            itemStack.m_41622_(this.type.getUsageDamage(), this.performer.entity(),
                    entity -> entity.m_21190_(this.hand));
        }
        boolean creative = this.performer.entity() instanceof Player player
                && player.m_150110_().f_35937_;
        if (this.type.isConsumeItem() && (!creative || this.type.isConsumeItemInCreative())) {
            itemStack.m_41774_(1);
        }
        if (this.performer.entity() instanceof Player player) {
            this.type.getResultItem()
                    .ifPresent(item -> player.m_150109_().m_36054_(new ItemStack(item)));
        }
    }
}
