/*
 * Declares the mod's menu types in a deferred register under the tcdeuaddons namespace. The
 * entries exist only once the register is attached to the mod event bus and registration has run,
 * so get is only usable after that.
 */
package menu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class MenuRegistry {
    public static final DeferredRegister<MenuType<?>> menuTypes = DeferredRegister.create(ForgeRegistries.CONTAINERS, "tcdeuaddons");

    /**
     * IForgeMenuType.create uses the constructor that takes a FriendlyByteBuf, so on the client
     * each menu is built from extra data the server wrote when opening it.
     */
    public static final RegistryObject<MenuType<BaseMenu>> baseMenu = menuTypes.register("base_menu",
            () -> IForgeMenuType.create(BaseMenu::new));

    public static final RegistryObject<MenuType<VaultMenu>> vaultMenu = menuTypes.register("vault_menu",
            () -> IForgeMenuType.create(VaultMenu::new));

    public static final RegistryObject<MenuType<EnderChestMenu>> expandedEnderChestMenu = menuTypes.register("expanded_ender_chest_menu",
            () -> IForgeMenuType.create(EnderChestMenu::new));

    public static final RegistryObject<MenuType<LootBagMenu>> lootBagMenu = menuTypes.register("loot_bag_menu",
            () -> IForgeMenuType.create(LootBagMenu::new));

    public static final RegistryObject<MenuType<CorpseMenu>> corpseMenu = menuTypes.register("corpse_menu",
            () -> IForgeMenuType.create(CorpseMenu::new));

    public static final RegistryObject<MenuType<TargetEquipmentMenu>> invseeMenu = menuTypes.register("invsee_menu",
            () -> IForgeMenuType.create(TargetEquipmentMenu::new));

    public static final RegistryObject<MenuType<InspectMenu>> invseeCraftingMenu = menuTypes.register("invsee_crafting_menu",
            () -> IForgeMenuType.create(InspectMenu::new));

    public static final RegistryObject<MenuType<StorageMenu>> invseeStorageMenu = menuTypes.register("invsee_storage_menu",
            () -> IForgeMenuType.create(StorageMenu::new));

    /**
     * The campfire and furnace menus read a block position from that buffer, so the code that
     * opens them must write the position first; otherwise the lookup finds no matching block
     * entity and throws.
     */
    public static final RegistryObject<MenuType<BaseCampfireMenu>> baseCampfireMenu = menuTypes.register("base_campfire_menu",
            () -> IForgeMenuType.create(BaseCampfireMenu::new));

    public static final RegistryObject<MenuType<BaseFurnaceMenu>> baseFurnaceMenu = menuTypes.register("base_furnace_menu",
            () -> IForgeMenuType.create(BaseFurnaceMenu::new));

    public static final RegistryObject<MenuType<PumpMenu>> waterPumpMenu = menuTypes.register("water_pump_menu",
            () -> IForgeMenuType.create(PumpMenu::new));
}
