/*
 * Before an axe builds its hover text, passes ItemStack.TooltipPart.MODIFIERS to the stack's
 * m_41654_, but only while ServerKeyState.isActive() is true.
 */
package com.lorvolia.mod.mixin.craftingdead;

import server.state.ServerKeyState;

import com.craftingdead.core.world.item.ModAxeItem;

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

@Mixin(ModAxeItem.class)
public class ModAxeItemMixin {

    @Inject(method = "appendHoverText", at = @At("HEAD"))
    private void addAxeModifiersTooltip(
            ItemStack stack,
            Level level,
            List<Component> tooltip,
            @NotNull TooltipFlag flag,
            CallbackInfo ci) {
        // The condition is ServerKeyState.isActive(); the pickaxe mixin uses isFullyActive and the
        // shovel mixin uses ServerKeyStatus, so the three tools are gated separately.
        if (ServerKeyState.isActive()) {
            stack.m_41654_(ItemStack.TooltipPart.MODIFIERS);
        }
    }
}
