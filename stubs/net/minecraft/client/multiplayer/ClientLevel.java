// Stand-in for Minecraft's ClientLevel: the client's copy of the world; in single player it answers from the integrated server's level.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;

public class ClientLevel extends Level {
    private final Level server;
    private Map<Integer, RemotePlayer> remotePlayers = new HashMap<>();

    // The client's copy of the overworld the integrated server runs.
    public ClientLevel(Level server) {
        super(f_46428_, true);
        this.server = server;
    }

    // The game time the server sends its clients.
    @Override
    public long m_46467_() {
        // Read from the server's level on each call; the game keeps the last time the server sent.
        return server.m_46467_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return server.m_8055_(pos);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return server.m_7702_(pos);
    }

    // The chunks the server sent (in single player, the server's own).
    @Override
    public ChunkSource m_7726_() {
        return server.m_7726_();
    }

    // The client's own player, then the server's entities under their ids (the local player's id is its own); other
    // players are the client's remote players, placed where the server has them (the game's add-player and move packets).
    @Override
    public List<Entity> liveEntities() {
        List<Entity> all = super.liveEntities();
        Set<Integer> own = all.stream().map(Entity::m_142049_).collect(Collectors.toSet());
        Map<Integer, RemotePlayer> players = new HashMap<>();
        for (Entity entity : server.liveEntities()) {
            if (own.contains(entity.m_142049_())) {
                continue;
            }
            if (entity instanceof Player player) {
                RemotePlayer remote = remotePlayers.computeIfAbsent(player.m_142049_(), id -> new RemotePlayer(this, player.m_36316_()));
                remote.m_20234_(player.m_142049_());
                remote.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
                players.put(player.m_142049_(), remote);
                entity = remote;
            }
            all.add(entity);
        }
        // A player gone from the server is removed from the client's level.
        remotePlayers.values().stream().filter(remote -> !players.containsValue(remote)).forEach(Entity::m_146870_);
        remotePlayers = players;
        return all;
    }
}
