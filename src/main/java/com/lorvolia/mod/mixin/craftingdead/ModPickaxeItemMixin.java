/*
 * Before a pickaxe builds its hover text, passes ItemStack.TooltipPart.MODIFIERS to the stack's
 * m_41654_, but only while ServerKeyState.isFullyActive() is true.
 */
package com.lorvolia.mod.mixin.craftingdead;

import server.state.ServerKeyState;

import com.craftingdead.core.world.item.ModPickaxeItem;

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

@Mixin(ModPickaxeItem.class)
public class ModPickaxeItemMixin {

    @Inject(method = "appendHoverText", at = @At("HEAD"))
    private void addPickaxeModifiersTooltip(
            ItemStack stack,
            Level level,
            List<Component> tooltip,
            @NotNull TooltipFlag flag,
            CallbackInfo ci) {
        // Gated on isFullyActive rather than the isActive used for axes, so the pickaxe change can
        // stay off while the axe change is on.
        if (ServerKeyState.isFullyActive()) {
            stack.m_41654_(ItemStack.TooltipPart.MODIFIERS);
        }
    }
}
