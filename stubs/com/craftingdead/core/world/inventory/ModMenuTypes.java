// Stand-in for CraftingDead's ModMenuTypes: the core mod's registered menu types (the equipment menu).
package com.craftingdead.core.world.inventory;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenuTypes {

    private static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(ForgeRegistries.CONTAINERS, "craftingdead");

    public static final RegistryObject<MenuType<EquipmentMenu>> EQUIPMENT = MENU_TYPES.register("equipment", () -> new MenuType<>(EquipmentMenu::new));

    static {
        // The real mod attaches its registers from its constructor; here they attach on class load.
        MENU_TYPES.register(MinecraftForge.EVENT_BUS);
    }
}
