/*
 * Describes a shield switched on for a base: which UUID activated it, when it ends and whether it
 * is beginner protection. It holds activatedBy in place of the owner UUID that most of the other
 * base events carry.
 */
package com.lorvolia.mod.api.event.base;

import com.lorvolia.mod.api.event.AddonsServerEvent;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

// Fired when a TC base shield is activated.
public final class BaseShieldActivatedEvent extends AddonsServerEvent {
    private final UUID baseId;
    private final UUID activatedBy;
    private final ResourceKey<Level> dimension;
    private final BlockPos baseCenterPos;
    /**
     * A caller-supplied long kept without validation; comparing it with getTimestamp() is only
     * meaningful if the caller uses the same epoch-millisecond clock.
     */
    private final long shieldEndTimestamp;
    /**
     * Kept only as a flag, since nothing in the event behaves differently because of it, so
     * listeners decide how to treat the two kinds.
     */
    private final boolean beginnerProtection;

    /**
     * baseCenterPos must not be null.
     */
    public BaseShieldActivatedEvent(MinecraftServer server, UUID baseId, UUID activatedBy, ResourceKey<Level> dimension, BlockPos baseCenterPos, long shieldEndTimestamp, boolean beginnerProtection) {
        super(server);
        this.baseId = baseId;
        this.activatedBy = activatedBy;
        this.dimension = dimension;
        this.baseCenterPos = baseCenterPos.m_7949_();
        this.shieldEndTimestamp = shieldEndTimestamp;
        this.beginnerProtection = beginnerProtection;
    }

    public UUID getBaseId() {
        return this.baseId;
    }

    public UUID getActivatedBy() {
        return this.activatedBy;
    }

    public ResourceKey<Level> getDimension() {
        return this.dimension;
    }

    public BlockPos getBaseCenterPos() {
        return this.baseCenterPos;
    }

    public long getShieldEndTimestamp() {
        return this.shieldEndTimestamp;
    }

    public boolean isBeginnerProtection() {
        return this.beginnerProtection;
    }
}
