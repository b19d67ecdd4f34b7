/*
 * Marks a base entering recovery and carries the time that period ends. The end time is a plain
 * long supplied by the caller, separate from the inherited getTimestamp(), which is the event's
 * construction time in epoch milliseconds.
 */
package com.lorvolia.mod.api.event.base;

import com.lorvolia.mod.api.event.AddonsServerEvent;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

// Fired when a TC base enters its recovery period.
public final class BaseRecoveringEvent extends AddonsServerEvent {
    private final UUID baseId;
    private final UUID ownerUuid;
    private final ResourceKey<Level> dimension;
    private final BlockPos baseCenterPos;
    /**
     * Stored as given with no range check, so a value earlier than getTimestamp() is accepted, and
     * nothing here fixes its clock or unit.
     */
    private final long recoveringEndTimestamp;

    /**
     * The base center position must not be null.
     */
    public BaseRecoveringEvent(MinecraftServer server, UUID baseId, UUID ownerUuid, ResourceKey<Level> dimension, BlockPos baseCenterPos, long recoveringEndTimestamp) {
        super(server);
        this.baseId = baseId;
        this.ownerUuid = ownerUuid;
        this.dimension = dimension;
        this.baseCenterPos = baseCenterPos.m_7949_();
        this.recoveringEndTimestamp = recoveringEndTimestamp;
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

    public long getRecoveringEndTimestamp() {
        return this.recoveringEndTimestamp;
    }
}
