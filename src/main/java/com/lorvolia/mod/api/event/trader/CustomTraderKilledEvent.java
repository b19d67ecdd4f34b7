/*
 * Immutable server event describing a custom trader's death: where it died, the kind of killer,
 * the killer's optional UUID and entity type id, a killer name, the optional weapon item id and
 * name, and a fists flag. The constructor stores every value as passed, except the position, which
 * goes through m_7949_; getters return fields unchanged.
 */
package com.lorvolia.mod.api.event.trader;

import com.lorvolia.mod.api.event.AddonsServerEvent;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class CustomTraderKilledEvent extends AddonsServerEvent {
    private final UUID traderUuid;
    private final ResourceKey<Level> dimension;
    private final BlockPos position;
    private final TraderKillerType killerType;
    /**
     * Nullable, and nothing ties it to killerType, so listeners check for null whatever the killer
     * type.
     */
    @Nullable private final UUID killerUuid;
    @Nullable private final ResourceLocation killerEntityType;
    /**
     * Not marked nullable, unlike the UUID and entity type, yet the constructor does not check it
     * for null.
     */
    private final String killerName;
    @Nullable private final ResourceLocation weaponItem;
    private final String weaponName;
    /**
     * Stored independently of weaponItem; the constructor does not derive one from the other.
     */
    private final boolean fists;

    public CustomTraderKilledEvent(MinecraftServer server, UUID traderUuid, ResourceKey<Level> dimension, BlockPos position, TraderKillerType killerType, @Nullable UUID killerUuid, @Nullable ResourceLocation killerEntityType, String killerName, @Nullable ResourceLocation weaponItem, String weaponName, boolean fists) {
        super(server);
        this.traderUuid = traderUuid;
        this.dimension = dimension;
        this.position = position.m_7949_();
        this.killerType = killerType;
        this.killerUuid = killerUuid;
        this.killerEntityType = killerEntityType;
        this.killerName = killerName;
        this.weaponItem = weaponItem;
        this.weaponName = weaponName;
        this.fists = fists;
    }

    public UUID getTraderUuid() {
        return traderUuid;
    }

    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    public BlockPos getPosition() {
        return position;
    }

    public TraderKillerType getKillerType() {
        return killerType;
    }

    @Nullable
    public UUID getKillerUuid() {
        return killerUuid;
    }

    @Nullable
    public ResourceLocation getKillerEntityType() {
        return killerEntityType;
    }

    public String getKillerName() {
        return killerName;
    }

    @Nullable
    public ResourceLocation getWeaponItem() {
        return weaponItem;
    }

    public String getWeaponName() {
        return weaponName;
    }

    public boolean isFists() {
        return fists;
    }
}
