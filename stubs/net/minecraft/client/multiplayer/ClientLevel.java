// Stand-in for Minecraft's ClientLevel: the client's copy of the world; in single player it answers from the integrated server's level.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Level server;

    // The client's copy of the overworld the integrated server runs.
    public ClientLevel(Level server) {
        super(f_46428_, true);
        this.server = server;
    }

    // The game time the server sends its clients.
    @Override
    public long m_46467_() {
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

    // The client's own player, then the server's entities under their ids (the local player's id is its own).
    @Override
    public List<Entity> liveEntities() {
        List<Entity> all = super.liveEntities();
        Set<Integer> own = all.stream().map(Entity::m_142049_).collect(Collectors.toSet());
        server.liveEntities().stream().filter(entity -> !own.contains(entity.m_142049_())).forEach(all::add);
        return all;
    }
}
