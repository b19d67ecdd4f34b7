// Stand-in for Forge's ScreenEvent: events about a GUI screen (after init, after drawing).
package net.minecraftforge.client.event;

import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    private final Screen screen;

    public ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static class InitScreenEvent extends ScreenEvent {
        private final Consumer<GuiEventListener> add;

        public InitScreenEvent(Screen screen, Consumer<GuiEventListener> add) {
            super(screen);
            this.add = add;
        }

        public void addListener(GuiEventListener listener) {
            add.accept(listener);
        }

        public static class Post extends InitScreenEvent {
            public Post(Screen screen, Consumer<GuiEventListener> add) {
                super(screen, add);
            }
        }
    }

    /**
     * Forge's version also gives the partial tick, but this one has only the pose stack and mouse
     * position.
     */
    public static class DrawScreenEvent extends ScreenEvent {
        private final PoseStack poseStack;
        private final int mouseX;
        private final int mouseY;

        public DrawScreenEvent(Screen screen, PoseStack poseStack, int mouseX, int mouseY) {
            super(screen);
            this.poseStack = poseStack;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        public PoseStack getPoseStack() {
            return poseStack;
        }

        public int getMouseX() {
            return mouseX;
        }

        public int getMouseY() {
            return mouseY;
        }

        public static class Post extends DrawScreenEvent {
            public Post(Screen screen, PoseStack poseStack, int mouseX, int mouseY) {
                super(screen, poseStack, mouseX, mouseY);
            }
        }
    }
}
