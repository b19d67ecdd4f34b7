// Stand-in for CraftingDead's HandcuffsItem: used on a player, it posts HandcuffPlayerEvent and, unless cancelled, cuffs the target.
package com.craftingdead.core.world.item;

import com.craftingdead.core.event.HandcuffPlayerEvent;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;

public class HandcuffsItem extends Item {

    public HandcuffsItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (!(target instanceof Player targetPlayer) || PlayerExtension.get(targetPlayer).isHandcuffed()) {
            return InteractionResult.PASS;
        }
        if (MinecraftForge.EVENT_BUS.post(new HandcuffPlayerEvent(LivingExtension.get(player), LivingExtension.get(target)))) {
            return InteractionResult.FAIL;
        }
        PlayerExtension.get(targetPlayer).setHandcuffed(true);
        stack.m_41774_(1);
        return InteractionResult.SUCCESS;
    }
}
