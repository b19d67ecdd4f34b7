// Stand-in for Forge's FOVModifierEvent: the player's field-of-view factor, replaceable by listeners.
package net.minecraftforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class FOVModifierEvent extends Event {
    private final Player entity;
    private final float fov;
    private float newfov;

    public FOVModifierEvent(Player entity, float fov) {
        this.entity = entity;
        this.fov = fov;
        this.newfov = fov;
    }

    public Player getEntity() {
        return entity;
    }

    public float getFov() {
        return fov;
    }

    public float getNewfov() {
        return newfov;
    }

    public void setNewfov(float newfov) {
        this.newfov = newfov;
    }
}
