/*
 * Reports a shield ending on a base with just its id, dimension and centre position. It carries no
 * owner or activating UUID, so the base id is its only link to them.
 */
package com.lorvolia.mod.api.event.base;

import com.lorvolia.mod.api.event.AddonsServerEvent;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

// Fired when a TC base shield has expired.
public final class BaseShieldExpiredEvent extends AddonsServerEvent {
    private final UUID baseId;
    private final ResourceKey<Level> dimension;
    private final BlockPos baseCenterPos;

    /**
     * baseCenterPos must not be null.
     */
    public BaseShieldExpiredEvent(MinecraftServer server, UUID baseId, ResourceKey<Level> dimension, BlockPos baseCenterPos) {
        super(server);
        this.baseId = baseId;
        this.dimension = dimension;
        // Dereferences the centre, throwing NullPointerException on null, while the id and
        // dimension may be null.
        this.baseCenterPos = baseCenterPos.m_7949_();
    }

    public UUID getBaseId() {
        return this.baseId;
    }

    public ResourceKey<Level> getDimension() {
        return this.dimension;
    }

    public BlockPos getBaseCenterPos() {
        return this.baseCenterPos;
    }
}
