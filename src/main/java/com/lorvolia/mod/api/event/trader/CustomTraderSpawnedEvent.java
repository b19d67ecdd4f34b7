/*
 * Immutable server event describing a newly spawned custom trader: its UUID, dimension key, spawn
 * block position, a despawn timestamp and an unmodifiable list of offer snapshots, all fixed at
 * construction.
 */
package com.lorvolia.mod.api.event.trader;

import com.lorvolia.mod.api.event.AddonsServerEvent;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public final class CustomTraderSpawnedEvent extends AddonsServerEvent {
    private final UUID traderUuid;
    private final ResourceKey<Level> dimension;
    private final BlockPos spawnPosition;
    private final long despawnTimestamp;
    private final List<TraderOfferSnapshot> offers;

    public CustomTraderSpawnedEvent(MinecraftServer server, UUID traderUuid, ResourceKey<Level> dimension, BlockPos spawnPosition, long despawnTimestamp, List<TraderOfferSnapshot> offers) {
        super(server);
        this.traderUuid = traderUuid;
        this.dimension = dimension;
        // Kept as the value m_7949_ returns; a null spawnPosition throws NullPointerException.
        this.spawnPosition = spawnPosition.m_7949_();
        this.despawnTimestamp = despawnTimestamp;
        // List.copyOf yields an unmodifiable list that later edits to the caller's list don't
        // reach, and rejects a null list or null offers with NullPointerException.
        this.offers = List.copyOf(offers);
    }

    public UUID getTraderUuid() {
        return traderUuid;
    }

    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    public BlockPos getSpawnPosition() {
        return spawnPosition;
    }

    public long getDespawnTimestamp() {
        return despawnTimestamp;
    }

    public List<TraderOfferSnapshot> getOffers() {
        return offers;
    }
}
