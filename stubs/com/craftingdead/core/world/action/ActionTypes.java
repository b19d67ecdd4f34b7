// Stand-in for CraftingDead's ActionTypes: the action type registry and the core action types.
package com.craftingdead.core.world.action;

import com.craftingdead.core.world.action.item.BlockItemActionType;
import com.craftingdead.core.world.item.ModItems;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ActionTypes {

    public static final ResourceKey<Registry<ActionType<?>>> REGISTRY_KEY =
            ResourceKey.m_135788_(new ResourceLocation("craftingdead", "action_type"));

    private static final DeferredRegister<ActionType<?>> ACTION_TYPES =
            DeferredRegister.create(REGISTRY_KEY, "craftingdead");

    public static final RegistryObject<BlockItemActionType> WASH_RAG =
            ACTION_TYPES.register("wash_rag", () -> BlockItemActionType.builder()
                    .forItem((ItemStack stack) -> stack.m_150930_(ModItems.DIRTY_RAG.get())
                            || stack.m_150930_(ModItems.BLOODY_RAG.get()))
                    .resultItem(ModItems.CLEAN_RAG)
                    .build());

    static {
        // The real mod attaches its registers from its constructor; here they attach on class load.
        ACTION_TYPES.register(MinecraftForge.EVENT_BUS);
    }
}
