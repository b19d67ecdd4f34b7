/*
 * Immutable server event recording that a custom trader was removed, with its UUID, dimension key,
 * last block position and the reason; values are stored at construction and returned by getters.
 */
package com.lorvolia.mod.api.event.trader;

import com.lorvolia.mod.api.event.AddonsServerEvent;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public final class CustomTraderDespawnedEvent extends AddonsServerEvent {
    private final UUID traderUuid;
    private final ResourceKey<Level> dimension;
    private final BlockPos lastPosition;
    private final TraderDespawnReason reason;

    public CustomTraderDespawnedEvent(MinecraftServer server, UUID traderUuid, ResourceKey<Level> dimension, BlockPos lastPosition, TraderDespawnReason reason) {
        super(server);
        this.traderUuid = traderUuid;
        this.dimension = dimension;
        // Stores what m_7949_ returns for the argument rather than the argument itself; a null
        // position throws NullPointerException here.
        this.lastPosition = lastPosition.m_7949_();
        this.reason = reason;
    }

    public UUID getTraderUuid() {
        return traderUuid;
    }

    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    public BlockPos getLastPosition() {
        return lastPosition;
    }

    public TraderDespawnReason getReason() {
        return reason;
    }
}
