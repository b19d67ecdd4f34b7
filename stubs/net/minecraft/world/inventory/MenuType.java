// Stand-in for Minecraft's MenuType: a registered type of container menu.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class MenuType<T extends AbstractContainerMenu> extends ForgeRegistryEntry<MenuType<?>> {
    // The game's chest menus of one to six rows (GENERIC_9x1 to GENERIC_9x6).
    public static final MenuType<ChestMenu> f_39957_ = new MenuType<>((id, inventory) -> chest(MenuType.f_39957_, id, inventory, 1));
    public static final MenuType<ChestMenu> f_39958_ = new MenuType<>((id, inventory) -> chest(MenuType.f_39958_, id, inventory, 2));
    public static final MenuType<ChestMenu> f_39959_ = new MenuType<>((id, inventory) -> chest(MenuType.f_39959_, id, inventory, 3));
    public static final MenuType<ChestMenu> f_39960_ = new MenuType<>((id, inventory) -> chest(MenuType.f_39960_, id, inventory, 4));
    public static final MenuType<ChestMenu> f_39961_ = new MenuType<>((id, inventory) -> chest(MenuType.f_39961_, id, inventory, 5));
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

    // As the game's ChestMenu.oneRow to sixRows: a client's chest menu over an empty container of the rows.
    private static ChestMenu chest(MenuType<ChestMenu> type, int id, Inventory inventory, int rows) {
        return new ChestMenu(type, id, inventory, new SimpleContainer(rows * 9), rows);
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T m_39994_(int containerId, Inventory inventory);
    }
}
