/*
 * Announces a base's removal with its id, owner, dimension, centre and a BaseRemovalReason, all
 * fixed at construction. The event is not @Cancelable, so listeners can react to the removal but
 * cannot cancel it through the event.
 */
package com.lorvolia.mod.api.event.base;

import base.BaseRemovalReason;

import com.lorvolia.mod.api.event.AddonsServerEvent;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

// Fired when a TC base is destroyed, with the reason for its removal.
public final class BaseDestroyedEvent extends AddonsServerEvent {
    private final UUID baseId;
    private final UUID ownerUuid;
    private final ResourceKey<Level> dimension;
    private final BlockPos baseCenterPos;
    private final BaseRemovalReason reason;

    public BaseDestroyedEvent(MinecraftServer server, UUID baseId, UUID ownerUuid, ResourceKey<Level> dimension, BlockPos baseCenterPos, BaseRemovalReason reason) {
        super(server);
        this.baseId = baseId;
        this.ownerUuid = ownerUuid;
        this.dimension = dimension;
        // This is the only argument that is dereferenced, so a null centre throws
        // NullPointerException, while a null reason or id is stored as it is.
        this.baseCenterPos = baseCenterPos.m_7949_();
        this.reason = reason;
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

    public BaseRemovalReason getReason() {
        return this.reason;
    }
}
