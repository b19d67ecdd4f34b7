/*
 * Before a shovel builds its hover text, passes ItemStack.TooltipPart.MODIFIERS to the stack's
 * m_41654_, but only while ServerKeyStatus.isServerActive() is true.
 */
package com.lorvolia.mod.mixin.craftingdead;

import server.state.ServerKeyStatus;

import com.craftingdead.core.world.item.ModShovelItem;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ModShovelItem.class)
public class ModShovelItemMixin {

    @Inject(method = "appendHoverText", at = @At("HEAD"))
    private void addShovelModifiersTooltip(
            ItemStack stack,
            Level level,
            List<Component> tooltip,
            @NotNull TooltipFlag flag,
            CallbackInfo ci) {
        // The condition comes from ServerKeyStatus, not the ServerKeyState class used by the axe
        // and pickaxe mixins. The hook runs at HEAD and cannot cancel, so the original tooltip
        // code always runs afterwards.
        if (ServerKeyStatus.isServerActive()) {
            stack.m_41654_(ItemStack.TooltipPart.MODIFIERS);
        }
    }
}
