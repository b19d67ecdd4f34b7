/*
 * Gives other code a single entry point. Discord account lookups, linking and unlinking are
 * forwarded to DiscordAccountManager, and the link results are mapped onto AccountLinkResult. Base
 * queries inspect the types they receive. When the input is not the expected kind, they return an
 * empty Optional, -1 or an empty set rather than failing.
 */
package com.lorvolia.mod.api;

import addons.core.DiscordAccountManager;

import app.entity.Projectile2;

import app.base2.BaseCenterBlockEntity;

import base.BaseRemovalReason;

import com.lorvolia.mod.api.event.base.BaseDestroyedEvent;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class DiscordIntegrationApi {

    public static String errorMessagePrefix() {
        return "\u00A78\u00A7l[\u00A74\u2718\u00A78\u00A7l] \u00A74\u00A7lError! \u00A7c";
    }

    public static String informationMessagePrefix() {
        return "\u00A78\u00A7l[\u00A76Info\u00A78\u00A7l] \u00A7e";
    }

    public static String successMessagePrefix() {
        return "\u00A78\u00A7l[\u00A7a\u2714\u00A78\u00A7l] \u00A77";
    }

    public static String getNameFromUuid(MinecraftServer server, UUID uuid) {
        return DiscordAccountManager.getNameFromUUID(server, uuid);
    }

    public static UUID getUuidFromName(MinecraftServer server, String name) {
        return DiscordAccountManager.getUUIDFromName(server, name);
    }

    public static String getDiscordId(MinecraftServer server, UUID playerUUID) {
        return DiscordAccountManager.getDiscordId(server, playerUUID);
    }

    public static UUID getUuidFromDiscordId(MinecraftServer server, String discordId) {
        return DiscordAccountManager.getUUIDFromDiscordId(server, discordId);
    }

    public static boolean isAccountLinked(ServerPlayer player) {
        return DiscordAccountManager.isAccountLinked(player);
    }

    public static AccountLinkResult linkDiscordAccount(ServerPlayer player, String discordId) {
        // This switch expression has no default, so it must name every constant of the manager's
        // result type; adding a constant there stops compilation until it is mapped here.
        return switch (DiscordAccountManager.linkDiscordAccount(player, discordId)) {
            case SUCCESS -> AccountLinkResult.SUCCESS;
            case ALREADY_LINKED -> AccountLinkResult.ALREADY_LINKED;
            case PLAYER_ALREADY_LINKED -> AccountLinkResult.PLAYER_ALREADY_LINKED;
            case DISCORD_ALREADY_LINKED -> AccountLinkResult.DISCORD_ALREADY_LINKED;
            case DATA_NOT_FOUND -> AccountLinkResult.DATA_NOT_FOUND;
            case SAVE_FAILED -> AccountLinkResult.SAVE_FAILED;
        };
    }

    public static AccountLinkResult unlinkDiscordAccount(MinecraftServer server, String discordId) {
        // Unlinking maps only four outcomes, so SUCCESS, NOT_LINKED, DATA_NOT_FOUND or SAVE_FAILED
        // are the only results from here.
        return switch (DiscordAccountManager.unlinkDiscordAccount(server, discordId)) {
            case SUCCESS -> AccountLinkResult.SUCCESS;
            case NOT_LINKED -> AccountLinkResult.NOT_LINKED;
            case DATA_NOT_FOUND -> AccountLinkResult.DATA_NOT_FOUND;
            case SAVE_FAILED -> AccountLinkResult.SAVE_FAILED;
        };
    }

    public static boolean wasRaidDestroyed(BaseDestroyedEvent event) {
        return event.getReason() == BaseRemovalReason.RAID_DESTROYED;
    }

    /**
     * A player resolves to its own UUID. A Projectile2 resolves through getSource, falling back to
     * getOwner when the source is empty, and counts only if that entity is a player. Anything
     * else, or a projectile fired by a non-player, gives an empty Optional.
     */
    public static Optional<UUID> resolveRaider(Entity entity) {
        if (entity instanceof Player player) {
            return Optional.of(player.m_142081_());
        }
        if (entity instanceof Projectile2 projectile) {
            Entity source = projectile.getSource().orElse(null);
            if (source == null) {
                source = projectile.getOwner();
            }
            return source instanceof Player player
                    ? Optional.of(player.m_142081_())
                    : Optional.empty();
        }
        return Optional.empty();
    }

    public static int getSiegeTicksRemaining(BlockEntity blockEntity) {
        // Returns -1 as a sentinel when the block entity is not a BaseCenterBlockEntity.
        return blockEntity instanceof BaseCenterBlockEntity baseCenter
                ? baseCenter.getSiegeTicksRemaining()
                : -1;
    }

    public static Optional<BaseHealth> getBaseHealth(BlockEntity blockEntity) {
        return blockEntity instanceof BaseCenterBlockEntity baseCenter
                ? Optional.of(new BaseHealth(
                        baseCenter.getBaseCenterHealth(),
                        baseCenter.getBaseCenterTotalHealth()))
                : Optional.empty();
    }

    /**
     * Returns the UUIDs of all players listed on the base that {@code anyMember}
     * belongs to, or an empty set if no such base is found.
     */
    public static java.util.Set<java.util.UUID> getBaseMembers(
            net.minecraft.server.MinecraftServer server, java.util.UUID anyMember) {
        // Levels are scanned in the order m_129785_ yields them, and the first BaseLandOwner whose
        // isMember accepts the UUID wins. Its admins, trusted and members are merged without
        // duplicates into an unmodifiable copy that does not keep the merge order.
        return java.util.stream.StreamSupport.stream(server.m_129785_().spliterator(), false)
                .map(base.LevelExtension::find).filter(java.util.Objects::nonNull)
                .flatMap(ext -> ext.getOwnerStorage().getOwners().stream())
                .filter(owner -> owner instanceof base.BaseLandOwner b && b.isMember(anyMember))
                .map(base.BaseLandOwner.class::cast).findFirst()
                .map(owner -> {
                    var result = new java.util.LinkedHashSet<java.util.UUID>();
                    result.addAll(owner.getAdmins());
                    result.addAll(owner.getTrusted());
                    result.addAll(owner.getMembers());
                    return java.util.Set.copyOf(result);
                })
                .orElseGet(java.util.Set::of);
    }

    /**
     * Covers the outcomes of both linking and unlinking, so callers of either method share one
     * type.
     */
    public enum AccountLinkResult {
        SUCCESS,
        ALREADY_LINKED,
        PLAYER_ALREADY_LINKED,
        DISCORD_ALREADY_LINKED,
        NOT_LINKED,
        DATA_NOT_FOUND,
        SAVE_FAILED
    }

    /**
     * Pairs the base center's current health with its total health.
     */
    public record BaseHealth(double current, double maximum) {
    }
}
