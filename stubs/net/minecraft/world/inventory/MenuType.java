// Stand-in for Minecraft's MenuType: a registered type of container menu.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class MenuType<T extends AbstractContainerMenu> extends ForgeRegistryEntry<MenuType<?>> {
    // The game's chest menus of three and six rows (GENERIC_9x3, GENERIC_9x6); a client's three-row menu is over an empty
    // container of its rows, as the game's ChestMenu.threeRows.
    public static final MenuType<ChestMenu> f_39959_ = new MenuType<>((id, inventory) -> new ChestMenu(MenuType.f_39959_, id, inventory,
            new SimpleContainer(27), 3));
    public static final MenuType<ChestMenu> f_39962_ = new MenuType<>(ChestMenu::m_39246_);
    public static final MenuType<MerchantMenu> f_39975_ = new MenuType<>(MerchantMenu::new);

    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    // Forge's extension: the client builds the menu from the extra data sent when it was opened.
    public T create(int windowId, Inventory inventory, FriendlyByteBuf extraData) {
        return constructor instanceof IContainerFactory<T> factory ? factory.create(windowId, inventory, extraData)
                : constructor.m_39994_(windowId, inventory);
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T m_39994_(int containerId, Inventory inventory);
    }
}
