/*
 * Immutable server event for a global event nearing its end, holding the event type, multiplier,
 * end timestamp and a remaining duration in milliseconds, all stored as passed and returned by
 * plain getters.
 */
package com.lorvolia.mod.api.event.global;

import com.lorvolia.mod.api.event.AddonsServerEvent;

import net.minecraft.server.MinecraftServer;

public final class GlobalEventEndingSoonEvent extends AddonsServerEvent {
    private final GlobalEventType eventType;
    private final int multiplier;
    private final long endTimestamp;
    /**
     * Not checked against endTimestamp; the caller keeps the two consistent.
     */
    private final long remainingMillis;

    public GlobalEventEndingSoonEvent(MinecraftServer server, GlobalEventType eventType, int multiplier, long endTimestamp, long remainingMillis) {
        super(server);
        this.eventType = eventType;
        this.multiplier = multiplier;
        this.endTimestamp = endTimestamp;
        this.remainingMillis = remainingMillis;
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

    public long getRemainingMillis() {
        return remainingMillis;
    }
}
