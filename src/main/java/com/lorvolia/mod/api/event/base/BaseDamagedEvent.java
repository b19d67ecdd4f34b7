/*
 * Reports one block hit on a base, holding both raw and final damage and the health before and
 * after, so listeners get the whole change from a single event. The two positions pass through
 * m_7949_ and everything else is stored as given. The event is not @Cancelable, so Forge rejects
 * setCanceled on it.
 */
package com.lorvolia.mod.api.event.base;

import com.lorvolia.mod.api.event.AddonsServerEvent;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

// Fired when a raid source damages a block of a TC base.
public final class BaseDamagedEvent extends AddonsServerEvent {
    private final UUID baseId;
    private final UUID ownerUuid;
    private final ResourceKey<Level> dimension;
    private final BlockPos baseCenterPos;
    private final BlockPos damagedBlockPos;
    /**
     * Holds GRENADE or C4, or null, because the constructor stores it without a check.
     */
    private final RaidDamageSource damageSource;
    /**
     * The four floats are stored unchecked, so a finalDamage above rawDamage, or a healthAfter
     * that is not healthBefore minus finalDamage, passes through as given.
     */
    private final float rawDamage;
    private final float finalDamage;
    private final float healthBefore;
    private final float healthAfter;

    public BaseDamagedEvent(MinecraftServer server, UUID baseId, UUID ownerUuid, ResourceKey<Level> dimension, BlockPos baseCenterPos, BlockPos damagedBlockPos, RaidDamageSource damageSource, float rawDamage, float finalDamage, float healthBefore, float healthAfter) {
        super(server);
        this.baseId = baseId;
        this.ownerUuid = ownerUuid;
        this.dimension = dimension;
        // Both positions are dereferenced here, so a null centre or damaged position throws
        // NullPointerException, while the ids, dimension and source may be null.
        this.baseCenterPos = baseCenterPos.m_7949_();
        this.damagedBlockPos = damagedBlockPos.m_7949_();
        this.damageSource = damageSource;
        this.rawDamage = rawDamage;
        this.finalDamage = finalDamage;
        this.healthBefore = healthBefore;
        this.healthAfter = healthAfter;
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

    public BlockPos getDamagedBlockPos() {
        return this.damagedBlockPos;
    }

    public RaidDamageSource getDamageSource() {
        return this.damageSource;
    }

    public float getRawDamage() {
        return this.rawDamage;
    }

    public float getFinalDamage() {
        return this.finalDamage;
    }

    public float getHealthBefore() {
        return this.healthBefore;
    }

    public float getHealthAfter() {
        return this.healthAfter;
    }
}
