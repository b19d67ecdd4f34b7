// Stand-in for Forge's RenderGameOverlayEvent: HUD drawing events, before/after each element or overlay layer.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraftforge.client.gui.IIngameOverlay;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class RenderGameOverlayEvent extends Event {
    /**
     * Only ALL and LAYER exist here; Forge's enum also names each vanilla HUD element, such as the
     * crosshair and health.
     */
    public enum ElementType {
        ALL,
        LAYER
    }

    private final PoseStack mStack;
    private final float partialTicks;
    private final Window window;
    private final ElementType type;

    public RenderGameOverlayEvent(PoseStack mStack, float partialTicks, Window window, ElementType type) {
        this.mStack = mStack;
        this.partialTicks = partialTicks;
        this.window = window;
        this.type = type;
    }

    public PoseStack getMatrixStack() {
        return mStack;
    }

    public float getPartialTicks() {
        return partialTicks;
    }

    public Window getWindow() {
        return window;
    }

    public ElementType getType() {
        return type;
    }

    @Cancelable
    public static class Pre extends RenderGameOverlayEvent {
        public Pre(PoseStack mStack, float partialTicks, Window window, ElementType type) {
            super(mStack, partialTicks, window, type);
        }
    }

    public static class Post extends RenderGameOverlayEvent {
        public Post(PoseStack mStack, float partialTicks, Window window, ElementType type) {
            super(mStack, partialTicks, window, type);
        }
    }

    @Cancelable
    public static class PreLayer extends RenderGameOverlayEvent {
        private final IIngameOverlay overlay;

        public PreLayer(PoseStack mStack, float partialTicks, Window window, IIngameOverlay overlay) {
            super(mStack, partialTicks, window, ElementType.LAYER);
            this.overlay = overlay;
        }

        public IIngameOverlay getOverlay() {
            return overlay;
        }
    }
}
