// Stand-in for Forge's VanillaGameEvent: a vanilla game event (sound/vibration source) with its cause.
package net.minecraftforge.event;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class VanillaGameEvent extends Event {
    private final Entity cause;

    public VanillaGameEvent(Entity cause) {
        this.cause = cause;
    }

    public Entity getCause() {
        return cause;
    }
}
