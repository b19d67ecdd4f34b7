/*
 * Announces a base entering siege, with its owner and the time the siege ends. It has the same
 * fields as BaseRecoveringEvent, with a siege end in place of the recovery end, all fixed at
 * construction and read only through getters.
 */
package com.lorvolia.mod.api.event.base;

import com.lorvolia.mod.api.event.AddonsServerEvent;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

// Fired when a TC base enters its siege period.
public final class BaseUnderSiegeEvent extends AddonsServerEvent {
    private final UUID baseId;
    private final UUID ownerUuid;
    private final ResourceKey<Level> dimension;
    private final BlockPos baseCenterPos;
    /**
     * Stored unchecked from the caller, and no ordering against getTimestamp() is enforced, so an
     * end time already in the past is accepted.
     */
    private final long siegeEndTimestamp;

    /**
     * baseCenterPos must not be null.
     */
    public BaseUnderSiegeEvent(MinecraftServer server, UUID baseId, UUID ownerUuid, ResourceKey<Level> dimension, BlockPos baseCenterPos, long siegeEndTimestamp) {
        super(server);
        this.baseId = baseId;
        this.ownerUuid = ownerUuid;
        this.dimension = dimension;
        // A null centre throws NullPointerException at this call.
        this.baseCenterPos = baseCenterPos.m_7949_();
        this.siegeEndTimestamp = siegeEndTimestamp;
    }

    public UUID getBaseId() {
        return this.baseId;
    }

    public UUID getOwnerUuid() {
        return this.ownerUuid;
    }

    public ResourceKey<Level> getDimension() {
        return this.dimension;
    }

    public BlockPos getBaseCenterPos() {
        return this.baseCenterPos;
    }

    public long getSiegeEndTimestamp() {
        return this.siegeEndTimestamp;
    }
}
