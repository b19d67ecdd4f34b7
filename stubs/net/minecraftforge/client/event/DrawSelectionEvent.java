// Stand-in for Forge's DrawSelectionEvent: the block outline is about to be drawn; canceling hides it.
package net.minecraftforge.client.event;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class DrawSelectionEvent extends Event {
    private final Camera camera;

    public DrawSelectionEvent(Camera camera) {
        this.camera = camera;
    }

    public Camera getCamera() {
        return camera;
    }

    public static class HighlightBlock extends DrawSelectionEvent {
        private final BlockHitResult target;

        public HighlightBlock(Camera camera, BlockHitResult target) {
            super(camera);
            this.target = target;
        }

        public BlockHitResult getTarget() {
            return target;
        }
    }
}
