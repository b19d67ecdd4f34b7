// Stand-in for Forge's EntityViewRenderEvent: camera view events; FogColors and RenderFogEvent adjust the fog.
package net.minecraftforge.client.event;

import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class EntityViewRenderEvent extends Event {
    private final Camera camera;

    public EntityViewRenderEvent(Camera camera) {
        this.camera = camera;
    }

    public Camera getCamera() {
        return camera;
    }

    @Cancelable
    public static class RenderFogEvent extends EntityViewRenderEvent {
        /**
         * There are no getters here, so the distances set cannot be read back; Forge's event has
         * getFarPlaneDistance and getNearPlaneDistance.
         */
        private float farPlaneDistance;
        private float nearPlaneDistance;

        public RenderFogEvent(Camera camera, float nearPlaneDistance, float farPlaneDistance) {
            super(camera);
            this.nearPlaneDistance = nearPlaneDistance;
            this.farPlaneDistance = farPlaneDistance;
        }

        public void setFarPlaneDistance(float distance) {
            this.farPlaneDistance = distance;
        }

        public void setNearPlaneDistance(float distance) {
            this.nearPlaneDistance = distance;
        }
    }

    public static class FogColors extends EntityViewRenderEvent {
        /**
         * There are no getters here, unlike Forge's getRed, getGreen and getBlue.
         */
        private float red;
        private float green;
        private float blue;

        public FogColors(Camera camera, float red, float green, float blue) {
            super(camera);
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public void setRed(float red) {
            this.red = red;
        }

        public void setGreen(float green) {
            this.green = green;
        }

        public void setBlue(float blue) {
            this.blue = blue;
        }
    }
}
