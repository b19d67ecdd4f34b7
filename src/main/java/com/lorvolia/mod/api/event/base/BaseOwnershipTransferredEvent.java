/*
 * Records a change of owner for one base, holding both the previous and the new owner UUIDs beside
 * the base id, dimension and centre position. Listeners read values fixed at construction, and the
 * constructor does not compare the two owners, so equal UUIDs pass through.
 */
package com.lorvolia.mod.api.event.base;

import com.lorvolia.mod.api.event.AddonsServerEvent;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

// Fired when a TC base passes from one owner to another.
public final class BaseOwnershipTransferredEvent extends AddonsServerEvent {
    private final UUID baseId;
    private final UUID previousOwnerUuid;
    private final UUID newOwnerUuid;
    private final ResourceKey<Level> dimension;
    private final BlockPos baseCenterPos;

    public BaseOwnershipTransferredEvent(MinecraftServer server, UUID baseId, UUID previousOwnerUuid, UUID newOwnerUuid, ResourceKey<Level> dimension, BlockPos baseCenterPos) {
        super(server);
        this.baseId = baseId;
        this.previousOwnerUuid = previousOwnerUuid;
        this.newOwnerUuid = newOwnerUuid;
        this.dimension = dimension;
        // A null centre throws NullPointerException here, while the owner UUIDs and dimension are
        // kept without checks, null included.
        this.baseCenterPos = baseCenterPos.m_7949_();
    }

    public UUID getBaseId() {
        return this.baseId;
    }

    public UUID getPreviousOwnerUuid() {
        return this.previousOwnerUuid;
    }

    public UUID getNewOwnerUuid() {
        return this.newOwnerUuid;
    }

    public ResourceKey<Level> getDimension() {
        return this.dimension;
    }

    public BlockPos getBaseCenterPos() {
        return this.baseCenterPos;
    }
}
