/*
 * Immutable server event carrying the type, integer multiplier and end timestamp of a global event
 * that ended; the constructor stores each value as given and the getters return them unchanged.
 */
package com.lorvolia.mod.api.event.global;

import com.lorvolia.mod.api.event.AddonsServerEvent;

import net.minecraft.server.MinecraftServer;

public final class GlobalEventEndedEvent extends AddonsServerEvent {
    private final GlobalEventType eventType;
    /**
     * Stored as passed, with no range check.
     */
    private final int multiplier;
    private final long endTimestamp;

    public GlobalEventEndedEvent(MinecraftServer server, GlobalEventType eventType, int multiplier, long endTimestamp) {
        super(server);
        this.eventType = eventType;
        this.multiplier = multiplier;
        this.endTimestamp = endTimestamp;
    }

    public GlobalEventType getEventType() {
        return eventType;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }
}
