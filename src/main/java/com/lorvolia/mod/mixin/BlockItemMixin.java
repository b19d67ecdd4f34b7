/*
 * Appends one gray translated line to the hover text of block items whose block is exactly
 * Blocks.f_50683_ or Blocks.f_50087_, and only while AddonsMod reports it is enabled.
 */
package com.lorvolia.mod.mixin;

import addons2.AddonsMod;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BlockItem.class)
public class BlockItemMixin {

    @Inject(
        method = "appendHoverText",
        at = @At("TAIL")
    )
    private void appendBuildingTooltip(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag, CallbackInfo ci) {
        // Injected at TAIL, so the extra line follows all vanilla tooltip lines; other block items
        // are left unchanged.
        Block block = ((BlockItem) (Object) this).m_40614_();
        if (block == Blocks.f_50683_ || block == Blocks.f_50087_) {
            if (AddonsMod.isEnabled()) {
                // The key lives under the tcdeuaddons namespace; if no loaded language defines it,
                // the component shows the raw key.
                tooltip.add(new TranslatableComponent("block.tcdeuaddons.base_building.information").m_130940_(ChatFormatting.GRAY));
            }
        }
    }
}
