// Stand-in for CraftingDead's ClientDist: the client side of the mod, holding its key bindings and registering its screens.
package com.craftingdead.core.client;

import com.craftingdead.core.client.gui.screen.inventory.EquipmentScreen;
import com.craftingdead.core.world.inventory.ModMenuTypes;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class ClientDist {

    public static final KeyMapping OPEN_EQUIPMENT_MENU =
            new KeyMapping("key.equipment_menu", 'I', "key.categories.inventory");

    static {
        // The real mod's client setup registers its screens; here the listener attaches on class load.
        FMLJavaModLoadingContext.get().getModEventBus().addListener((FMLClientSetupEvent event) ->
                MenuScreens.m_96206_(ModMenuTypes.EQUIPMENT.get(), EquipmentScreen::new));
    }
}
