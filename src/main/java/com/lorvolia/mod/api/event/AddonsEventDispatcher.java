package com.lorvolia.mod.api.event;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

// Posts events to the Forge event bus and hands the same event back to the caller.
public final class AddonsEventDispatcher {
    /**
     * Returns the same instance so callers can read cancellation or fields changed by listeners
     * right after posting.
     */
    public static <T extends Event> T post(T event) {
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }
}
