package com.lorvolia.mod.util;

import com.lorvolia.mod.config.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.game.ClientboundPlayerInfoPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

import network.NetworkChannel2;
import network2.VanishPacket;

/**
 * Which players are vanished, and who may still see them. The state lives only while the server
 * runs; automatic vanish is restored on login from the account data.
 */
public final class VanishUtil {
    /**
     * Concurrent sets, so adding, removing and checking need no outside lock. Players are keyed by
     * UUID.
     */
    private static final Set<UUID> vanishedPlayers = ConcurrentHashMap.newKeySet();
    /**
     * Lower-cased names of players to vanish as soon as they join.
     */
    private static final Set<String> joinQueue = ConcurrentHashMap.newKeySet();

    /**
     * Only a Player can be vanished; null or any other entity gives false.
     */
    public static boolean isVanished(@Nullable Entity entity) {
        return entity instanceof Player && vanishedPlayers.contains(entity.m_142081_());
    }

    /**
     * Whether the target is hidden from the viewer. A missing viewer, such as a projectile without
     * an owner, sees no vanished player; a player always sees himself.
     */
    public static boolean isVanished(@Nullable Entity target, @Nullable Entity viewer) {
        if (!isVanished(target)) {
            return false;
        }
        // && binds tighter than ||, so this reads: no viewer at all, or a different entity that
        // may not see vanished players.
        return viewer == null || !target.m_142081_().equals(viewer.m_142081_()) && !canSeeVanished(viewer);
    }

    public static boolean hasVanishedPlayers() {
        return !vanishedPlayers.isEmpty();
    }

    public static void setVanished(ServerPlayer player, boolean vanished) {
        // add and remove report whether the set changed, so setting the state a player already has
        // sends no packets.
        boolean changed = vanished ? vanishedPlayers.add(player.m_142081_()) : vanishedPlayers.remove(player.m_142081_());
        if (changed) {
            updateVanishedPlayerList(player, vanished);
        }
    }

    /**
     * Takes the tab-list entry away from, or gives it back to, every player who cannot see vanished
     * players, and tells the ones who can see them, the player included, about the new state.
     */
    public static void updateVanishedPlayerList(ServerPlayer player, boolean vanished) {
        // A player with no server has nobody to update.
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        VanishPacket packet = new VanishPacket(player.m_142081_(), vanished);
        for (ServerPlayer viewer : server.m_6846_().m_11314_()) {
            boolean self = viewer.m_142081_().equals(player.m_142081_());
            // The player himself and allowed viewers keep the tab-list entry and get only the mod
            // packet with the new state.
            if (self || canSeeVanished(viewer)) {
                NetworkChannel2.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> viewer), packet);
            } else if (viewer.f_8906_ != null) {
                viewer.f_8906_.m_141995_(new ClientboundPlayerInfoPacket(vanished
                        ? ClientboundPlayerInfoPacket.Action.REMOVE_PLAYER
                        : ClientboundPlayerInfoPacket.Action.ADD_PLAYER, player));
            }
        }
    }

    public static void addToQueue(String name) {
        // Stored lower-cased in the root locale, so queue lookups ignore case whatever the
        // server's default locale is.
        joinQueue.add(name.toLowerCase(Locale.ROOT));
    }

    /**
     * Returns whether the name was queued.
     */
    public static boolean removeFromQueue(String name) {
        // A null name is never queued, so it gives false.
        return name != null && joinQueue.remove(name.toLowerCase(Locale.ROOT));
    }

    /**
     * The players the viewer may see, spectators left out. A null viewer stands for an outside
     * observer, such as the server list, who sees no vanished player.
     */
    public static List<ServerPlayer> visiblePlayers(List<ServerPlayer> players, @Nullable ServerPlayer viewer) {
        List<ServerPlayer> visible = new ArrayList<>();
        for (ServerPlayer player : players) {
            // Spectators are left out whether they are vanished or not.
            if (!player.m_5833_() && !isVanished(player, viewer)) {
                visible.add(player);
            }
        }
        return visible;
    }

    private static boolean canSeeVanished(Entity viewer) {
        // With this option on, a vanished player sees every other vanished player whatever his
        // permission level.
        if (isVanished(viewer) && Configuration.SERVER_CONFIG.vanishedPlayersSeeEachOther.get()) {
            return true;
        }
        // -1 means no permission level is enough.
        int level = Configuration.SERVER_CONFIG.seeVanishedPermissionLevel.get();
        // Any level below 0 turns this check off, not only -1.
        return level >= 0 && viewer.m_20310_(level);
    }
}
