// Stand-in for Minecraft's ServerLevel: a level on the server, registered with its server on creation.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private static final double FAR = 3.0E7;

    private final MinecraftServer server;
    private final ServerChunkCache chunkCache;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final long seed;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, false);
        this.server = server;
        this.seed = seed;
        this.chunkCache = new ServerChunkCache(this, super.m_7726_());
        server.addLevel(dimension, this);
    }

    // The level's tick, run by the server once per tick: the clock advances, every entity but the players
    // ticks (a player ticks with its connection, after the levels), then every block entity with a ticker.
    public void m_8793_(BooleanSupplier hasTimeLeft) {
        gameTime++;
        for (Entity entity : liveEntities()) {
            if (!(entity instanceof Player) && !entity.m_146910_()) {
                entity.m_8119_();
            }
        }
        m_46463_();
    }

    public long m_7328_() {
        return seed;
    }

    @Override
    public MinecraftServer m_142572_() {
        return server;
    }

    @Override
    public ServerChunkCache m_7726_() {
        return chunkCache;
    }

    public ServerChunkCache getChunkSource() {
        return chunkCache;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Player player : super.m_6907_())
            if (player instanceof ServerPlayer serverPlayer) players.add(serverPlayer);
        return players;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public Entity m_8791_(UUID id) {
        List<Entity> found = m_6249_(null, new AABB(-FAR, -FAR, -FAR, FAR, FAR, FAR), e -> e.m_142081_().equals(id));
        return found.isEmpty() ? null : found.get(0);
    }

    // Sends the particles to every player in this level; returns how many received them.
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double xDist, double yDist, double zDist, double speed) {
        int sent = 0;
        for (ServerPlayer player : m_6907_())
            if (m_8624_(player, particle, false, x, y, z, count, xDist, yDist, zDist, speed)) sent++;
        return sent;
    }

    // Sends the particles to one player within 32 blocks (512 when longDistance).
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean longDistance,
                                                       double x, double y, double z, int count,
                                                       double xDist, double yDist, double zDist, double speed) {
        if (player.m_183503_() != this || player.f_8906_ == null) return false;
        double range = longDistance ? 512.0 : 32.0;
        if (player.m_20275_(x, y, z) > range * range) return false;
        player.f_8906_.m_141995_(new ClientboundLevelParticlesPacket(particle, longDistance, x, y, z,
                (float) xDist, (float) yDist, (float) zDist, (float) speed, count));
        return true;
    }
}
