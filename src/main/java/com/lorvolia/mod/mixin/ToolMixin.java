package com.lorvolia.mod.mixin;

import server.state.ServerKeyStatus;

import com.craftingdead.core.world.item.ModItems;
import com.lorvolia.mod.config.Configuration;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.context.UseOnContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to adjust the behavior of certain tools when used on blocks.
 * 
 * <p>This mixin provides specific modifications to the axe and shovel items. When these tools are used on blocks, 
 * certain tools from the mod's item list will not interact with the block.
 * 
 */
@Mixin(value = {AxeItem.class, ShovelItem.class})
public abstract class ToolMixin {

    /**
     * Injects into the `useOn` method at the method's "HEAD" position.
     * If certain conditions are met, prevents specific tools from being used on blocks.
     *
     * @param context The use context.
     * @param info Callback info returnable.
     */
    @Inject(method = "useOn", at = @At("HEAD"), cancellable = true)
    private void cancelToolUse(UseOnContext context, CallbackInfoReturnable<InteractionResult> info) {
        // Only applies when the option is enabled or the server state is not active
        if (Configuration.SERVER_CONFIG.disableToolInteraction.get() || !ServerKeyStatus.isServerActive()) {
            // Only the stack used in this context is checked, not the other hand.
            ItemStack stack = context.m_43722_();
            if(stack.m_41720_() == ModItems.FIRE_AXE.get() || stack.m_41720_() == ModItems.HATCHET.get()
                    || stack.m_41720_() == ModItems.CHAINSAW.get() || stack.m_41720_() == ModItems.SHOVEL.get()) {
                // Returning PASS at HEAD stops stripping logs or making paths with these items
                // while leaving vanilla tools unaffected.
                info.setReturnValue(InteractionResult.PASS);
            }
        }
    }
}
