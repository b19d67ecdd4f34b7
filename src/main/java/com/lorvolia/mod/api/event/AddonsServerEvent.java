/*
 * Stores the server and the wall-clock creation time once in the constructor, so every subclass
 * inherits both through read-only getters.
 */
package com.lorvolia.mod.api.event;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

// Shared base event type for server-side TC addon event bus notifications.
public abstract class AddonsServerEvent extends Event {
    private final MinecraftServer server;
    private final long timestamp;

    protected AddonsServerEvent(MinecraftServer server) {
        this.server = server;
        // Milliseconds since the epoch, taken when the event object is built rather than when it
        // is posted.
        this.timestamp = System.currentTimeMillis();
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
