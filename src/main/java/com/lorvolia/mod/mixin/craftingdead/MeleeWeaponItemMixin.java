/*
 * At the start of a melee weapon's hover-text building, and only while AddonsMod is enabled,
 * passes ItemStack.TooltipPart.MODIFIERS to the stack's m_41654_.
 */
package com.lorvolia.mod.mixin.craftingdead;

import addons2.AddonsMod;

import com.craftingdead.core.world.item.MeleeWeaponItem;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MeleeWeaponItem.class, remap = false)
public class MeleeWeaponItemMixin {
	/**
	 * The class sets remap to false, but this injector turns it back on because appendHoverText is
	 * a Minecraft method name that has to be remapped.
	 */
	@Inject(method = "appendHoverText", at = @At("HEAD"), remap = true)
    private void addMeleeModifiersTooltip(
    		ItemStack stack,
            Level level,
            List<Component> tooltip,
            TooltipFlag flag,
            CallbackInfo ci) {
        if (AddonsMod.isEnabled()) {
            // Runs at HEAD, so this call on the stack happens before the original appendHoverText
            // adds any lines.
            stack.m_41654_(ItemStack.TooltipPart.MODIFIERS);
        }
    }
}
