/*
 * Immutable server event announcing a started global event with its type, multiplier and start and
 * end timestamps; every value is stored as passed and returned unchanged.
 */
package com.lorvolia.mod.api.event.global;

import com.lorvolia.mod.api.event.AddonsServerEvent;

import net.minecraft.server.MinecraftServer;

public final class GlobalEventStartedEvent extends AddonsServerEvent {
    private final GlobalEventType eventType;
    private final int multiplier;
    private final long startTimestamp;
    private final long endTimestamp;

    /**
     * No check orders the timestamps, so an end before the start is kept as given.
     */
    public GlobalEventStartedEvent(MinecraftServer server, GlobalEventType eventType, int multiplier, long startTimestamp, long endTimestamp) {
        super(server);
        this.eventType = eventType;
        this.multiplier = multiplier;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }

    public GlobalEventType getEventType() {
        return eventType;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }
}
