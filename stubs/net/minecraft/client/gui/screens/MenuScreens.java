// Stand-in for Minecraft's MenuScreens: the registry of screen factories per menu type (the game's chest screens among them).
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    /**
     * Only the two chest types below get screens here; Minecraft registers every vanilla menu
     * type.
     */
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    static {
        // The game's own screens for its chest menus.
        for (MenuType<ChestMenu> type : List.of(MenuType.f_39959_, MenuType.f_39962_)) {
            m_96206_(type, ContainerScreen::new);
        }
    }

    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        SCREENS.put(type, factory);
    }

    // The game's create on the client's open-screen packet: the registered screen gets a new client menu of the type (made
    // as its type makes it, with no extra data), which becomes the player's open menu, and the screen is set.
    public static <T extends AbstractContainerMenu> void m_96201_(MenuType<T> type, Minecraft minecraft, int windowId, Component title) {
        getScreenFactory(type, minecraft, windowId, title).ifPresent(factory -> {
            T menu = type.create(windowId, minecraft.f_91074_.m_150109_(), null);
            minecraft.f_91074_.f_36096_ = menu;
            minecraft.m_91152_(factory.m_96214_(menu, minecraft.f_91074_.m_150109_(), title));
        });
    }

    // Forge's lookup of the factory registered for a menu type.
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> Optional<ScreenConstructor<T, ?>> getScreenFactory(
            MenuType<T> type, Minecraft minecraft, int windowId, Component title) {
        return Optional.ofNullable((ScreenConstructor<T, ?>) SCREENS.get(type));
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U m_96214_(T menu, Inventory inventory, Component title);
    }
}
