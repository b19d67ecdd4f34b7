// Stand-in for Forge's ScreenOpenEvent: a screen is about to be shown; canceling keeps the current one.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class ScreenOpenEvent extends Event {
    /**
     * Forge's setScreen is absent.
     */
    private final Screen screen;

    public ScreenOpenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }
}
