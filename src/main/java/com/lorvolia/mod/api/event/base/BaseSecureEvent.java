/*
 * Signals that a base has been secured, carrying only its id, owner, dimension and centre
 * position. All four are set once in the constructor and read through getters, while the server
 * and creation time come from AddonsServerEvent.
 */
package com.lorvolia.mod.api.event.base;

import com.lorvolia.mod.api.event.AddonsServerEvent;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

// Fired when a TC base is secured.
public final class BaseSecureEvent extends AddonsServerEvent {
    private final UUID baseId;
    private final UUID ownerUuid;
    private final ResourceKey<Level> dimension;
    private final BlockPos baseCenterPos;

    /**
     * baseCenterPos must be non-null; the ids are stored unchecked.
     */
    public BaseSecureEvent(MinecraftServer server, UUID baseId, UUID ownerUuid, ResourceKey<Level> dimension, BlockPos baseCenterPos) {
        super(server);
        this.baseId = baseId;
        this.ownerUuid = ownerUuid;
        this.dimension = dimension;
        // m_7949_ is called on the centre argument and its result is stored, which is why a null
        // centre cannot be passed.
        this.baseCenterPos = baseCenterPos.m_7949_();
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
}
