/*
 * Server event holding a tracking id, the found and allowed counts, and an unmodifiable list of
 * item sightings.
 */
package com.lorvolia.mod.api.event.item;

import com.lorvolia.mod.api.event.AddonsServerEvent;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class ItemDuplicationDetectedEvent extends AddonsServerEvent {
    private final UUID trackingId;
    private final int foundCount;
    private final int allowedCount;
    private final List<TrackedItemSnapshot> sightings;

    public ItemDuplicationDetectedEvent(MinecraftServer server, UUID trackingId, int foundCount, int allowedCount, List<TrackedItemSnapshot> sightings) {
        super(server);
        this.trackingId = trackingId;
        this.foundCount = foundCount;
        this.allowedCount = allowedCount;
        // List.copyOf gives an unmodifiable list that later changes to the caller's list don't
        // reach, and throws NullPointerException if the list or any element is null.
        this.sightings = List.copyOf(sightings);
    }

    public UUID getTrackingId() {
        return trackingId;
    }

    public int getFoundCount() {
        return foundCount;
    }

    public int getAllowedCount() {
        return allowedCount;
    }

    public List<TrackedItemSnapshot> getSightings() {
        return sightings;
    }
}
