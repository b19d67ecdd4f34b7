// Stand-in for CraftingDead's ActionItem: an item whose use starts an item action of a given type.
package com.craftingdead.core.world.item;

import com.craftingdead.core.world.action.item.ItemActionType;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import java.util.function.Supplier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

public class ActionItem extends Item {

    private final Supplier<? extends ItemActionType<?>> actionType;

    public ActionItem(Supplier<? extends ItemActionType<?>> actionType, Properties properties) {
        super(properties);
        this.actionType = actionType;
    }

    public ItemActionType<?> getActionType() {
        return this.actionType.get();
    }

    // Using the item on a block starts this item's action for the using player.
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        PlayerExtension<?> extension = player == null ? null : PlayerExtension.get(player);
        if (extension == null) {
            return InteractionResult.PASS;
        }
        return this.getActionType().createBlockAction(extension, context)
                .filter(action -> extension.performAction(action, true))
                .map(action -> InteractionResult.SUCCESS)
                .orElse(InteractionResult.PASS);
    }
}
