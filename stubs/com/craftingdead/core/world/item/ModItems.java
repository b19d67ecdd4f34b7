// Stand-in for CraftingDead's ModItems: the core mod's registered items (the dirty and bloody rags wash on use, the tools wear out after 250 uses and carry a main-hand attack damage).
package com.craftingdead.core.world.item;

import com.craftingdead.core.world.action.ActionTypes;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {

    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "craftingdead");

    public static final RegistryObject<Item> BLOODY_RAG =
            ITEMS.register("bloody_rag", () -> new ActionItem(ActionTypes.WASH_RAG, new Item.Properties()));

    public static final RegistryObject<Item> CHAINSAW =
            ITEMS.register("chainsaw", () -> new ModAxeItem(8.0D, new Item.Properties().m_41503_(250)));

    public static final RegistryObject<Item> CLEAN_RAG =
            ITEMS.register("clean_rag", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> DIRTY_RAG =
            ITEMS.register("dirty_rag", () -> new ActionItem(ActionTypes.WASH_RAG, new Item.Properties()));

    public static final RegistryObject<Item> FIRE_AXE =
            ITEMS.register("fire_axe", () -> new ModAxeItem(7.0D, new Item.Properties().m_41503_(250)));

    public static final RegistryObject<Item> HATCHET =
            ITEMS.register("hatchet", () -> new ModAxeItem(4.0D, new Item.Properties().m_41503_(250)));

    public static final RegistryObject<Item> HANDCUFFS =
            ITEMS.register("handcuffs", () -> new HandcuffsItem(new Item.Properties()));

    public static final RegistryObject<Item> MEDIUM_BLUE_BACKPACK =
            ITEMS.register("medium_blue_backpack", () -> new StorageItem(3, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> PICKAXE =
            ITEMS.register("pickaxe", () -> new ModPickaxeItem(3.0D, new Item.Properties().m_41503_(250)));

    public static final RegistryObject<Item> SHOVEL =
            ITEMS.register("shovel", () -> new ModShovelItem(2.0D, new Item.Properties().m_41503_(250)));

    public static final RegistryObject<Item> SLEDGEHAMMER =
            ITEMS.register("sledgehammer", () -> new ModPickaxeItem(6.0D, new Item.Properties().m_41503_(250)));

    static {
        // The real mod attaches its registers from its constructor; here they attach on class load.
        ITEMS.register(MinecraftForge.EVENT_BUS);
    }
}
