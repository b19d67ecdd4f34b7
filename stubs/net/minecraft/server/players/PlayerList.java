// Stand-in for Minecraft's PlayerList: the players online on the server, its operators and its player data files.
package net.minecraft.server.players;

import com.lorvolia.mod.mixin.PlayerListAccessor;
import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.PlayerDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList implements PlayerListAccessor {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> operators = new HashSet<>();
    private final PlayerDataStorage f_11204_;
    /**
     * Fixed at 20 and 10 here, unlike the game, which takes both from the server's settings.
     */
    private int maxPlayers = 20;
    private int viewDistance = 10;

    public PlayerList(MinecraftServer server) {
        this.server = server;
        this.f_11204_ = new PlayerDataStorage(server.m_129843_(LevelResource.f_78176_).toFile());
    }

    public void m_11261_(Connection connection, ServerPlayer player) {
        // Adding a player posts no PlayerLoggedInEvent here, unlike Forge, which posts one on
        // login.
        players.add(player);
        server.m_129927_().add(player.m_36316_());
    }

    public void remove(ServerPlayer player) {
        // Removal saves nothing and posts no PlayerLoggedOutEvent here, unlike Forge.
        players.remove(player);
    }

    // The game's respawn: the old player leaves the list and its level; a new player with its profile, connection and
    // entity id takes over its data (restoreFrom posts Forge's Clone) at the level's spawn and is added to the level and
    // the list; then Forge posts PlayerRespawnEvent.
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        players.remove(old);
        old.m_142687_(Entity.RemovalReason.DISCARDED);
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, old.m_36316_());
        player.f_8906_ = old.f_8906_;
        player.m_9015_(old, keepEverything);
        player.m_20234_(old.m_142049_());
        level.m_7967_(player);
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }

    // Sends the packet to the players of the dimension within the radius, except one.
    public void m_11241_(Player except, double x, double y, double z, double radius, ResourceKey<Level> dimension,
                       Packet<?> packet) {
        for (ServerPlayer player : players) {
            if (player == except || player.f_8906_ == null || player.f_19853_.m_46472_() != dimension) continue;
            if (player.m_20275_(x, y, z) < radius * radius) player.f_8906_.m_141995_(packet);
        }
    }

    @Override
    public PlayerDataStorage getPlayerDataStorage() {
        return f_11204_;
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players)
            if (player.m_142081_().equals(id)) return player;
        return null;
    }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer player : players)
            if (player.m_36316_().getName().equalsIgnoreCase(name)) return player;
        return null;
    }

    public void op(GameProfile profile) {
        operators.add(profile.getId());
    }

    public boolean m_11303_(GameProfile profile) {
        return operators.contains(profile.getId());
    }

    public int m_11310_() {
        return maxPlayers;
    }

    public int m_11312_() {
        return viewDistance;
    }
}
