/*
 * Appends one translated tooltip line, keyed item.tcdeuaddons.protection_low.information, to
 * SaddleItem hover text while AddonsMod is enabled. It runs at the end of Item.appendHoverText, so
 * the line follows any text the base method added. A subclass that overrides appendHoverText
 * without calling Item's version skips it.
 */
package com.lorvolia.mod.mixin;

import addons2.AddonsMod;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SaddleItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Item.class)
public class ItemMixin {

    @Inject(method = "appendHoverText", at = @At("TAIL"))
    private void addHoverText(ItemStack itemStack, Level world, List<Component> tooltips, TooltipFlag isAdvanced, CallbackInfo ci) {
        if(!AddonsMod.isEnabled()) return;

        Item item = itemStack.m_41720_();
        if(item instanceof SaddleItem) tooltips.add(new TranslatableComponent("item.tcdeuaddons.protection_low.information"));
    }
}
