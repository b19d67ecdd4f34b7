// Stand-in for Minecraft's ServerLevel: a level on the server, registered with its server on creation, saved to and loaded from the world folder.
package net.minecraft.server.level;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level {
    private static final double FAR = 3.0E7;

    private final MinecraftServer server;
    private final ServerChunkCache chunkCache;
    private final DimensionDataStorage dataStorage;
    private final long seed;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, false);
        this.server = server;
        this.seed = seed;
        this.chunkCache = new ServerChunkCache(this, super.m_7726_());
        this.dataStorage = new DimensionDataStorage(folder().resolve("data").toFile());
        server.addLevel(dimension, this);
        // As Forge's initCapabilities: the level's capabilities are the saved data "capabilities".
        dataStorage.m_164861_(tag -> {
            deserializeCaps(tag);
            return new CapabilityData();
        }, CapabilityData::new, "capabilities");
    }

    // As Forge's LevelCapabilityData: due at every save, it writes the level's capabilities as they are then.
    private final class CapabilityData extends SavedData {
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            return serializeCaps();
        }

        @Override
        public boolean m_77764_() {
            return true;
        }
    }

    private Path folder() {
        return server.m_129843_(LevelResource.f_78182_);
    }

    // The game's level save: the saved data to data/<name>.dat and the chunks with their entities, players aside
    // (here all in one file, chunks.dat; each entity under its type's id).
    public void save() {
        ListTag chunkList = new ListTag();
        for (LevelChunk chunk : chunks.values()) {
            CompoundTag tag = new CompoundTag();
            tag.m_128356_("Pos", chunk.m_7697_().m_45588_());
            tag.m_128365_("Blocks", chunk.save());
            chunkList.add(tag);
        }
        ListTag entityList = new ListTag();
        for (Entity entity : liveEntities()) {
            if (!(entity instanceof Player)) {
                CompoundTag tag = new CompoundTag();
                tag.m_128359_("id", EntityType.m_20613_(entity.m_6095_()).toString());
                entityList.add(entity.m_20240_(tag));
            }
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("Chunks", chunkList);
        root.m_128365_("Entities", entityList);
        try {
            NbtIo.m_128944_(root, folder().resolve("chunks.dat").toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        dataStorage.m_78151_();
    }

    // Loads the chunks the last save wrote, then tells their block entities they are loaded and loads each chunk;
    // then makes each saved entity again through its type, reads it and adds it to this level.
    public void load() {
        File file = folder().resolve("chunks.dat").toFile();
        if (!file.isFile()) return;
        CompoundTag root;
        try {
            root = NbtIo.m_128937_(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ListTag chunkList = root.m_128437_("Chunks", 10);
        for (int i = 0; i < chunkList.size(); i++) {
            CompoundTag tag = chunkList.m_128728_(i);
            ChunkPos pos = new ChunkPos(tag.m_128454_("Pos"));
            LevelChunk chunk = new LevelChunk(this, pos);
            chunks.put(pos.m_45588_(), chunk);
            chunk.load(tag.m_128437_("Blocks", 10));
        }
        for (LevelChunk chunk : chunks.values()) {
            for (BlockEntity blockEntity : List.copyOf(chunk.m_62954_().values())) {
                blockEntity.onLoad();
            }
            loaded(chunk);
        }
        ListTag entityList = root.m_128437_("Entities", 10);
        for (int i = 0; i < entityList.size(); i++) {
            CompoundTag tag = entityList.m_128728_(i);
            Entity entity = ForgeRegistries.ENTITIES.getValue(new ResourceLocation(tag.m_128461_("id"))).m_20615_(this);
            entity.m_20258_(tag);
            m_7967_(entity);
        }
    }

    // The chunk holding the position; one not here yet is made (as generated) and loaded.
    @Override
    public LevelChunk m_46745_(BlockPos pos) {
        boolean loaded = m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        LevelChunk chunk = super.m_46745_(pos);
        if (!loaded) {
            loaded(chunk);
        }
        return chunk;
    }

    // A chunk now in this level: Forge posts ChunkEvent.Load, then it is sent to the players in whose view it lies.
    private void loaded(LevelChunk chunk) {
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, this));
        chunkCache.sendToViewers(chunk.m_7697_());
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

    // Forge's addFreshEntity (players too): EntityJoinWorldEvent for an entity not yet here; a cancelled one is not added.
    // A player added is sent the chunks in its view.
    @Override
    public boolean m_7967_(Entity entity) {
        if (liveEntities().contains(entity) || MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(entity, this))) {
            return false;
        }
        boolean added = super.m_7967_(entity);
        if (added && entity instanceof ServerPlayer player) {
            chunkCache.m_8385_(player);
        }
        return added;
    }

    public long m_7328_() {
        return seed;
    }

    @Override
    public MinecraftServer m_142572_() {
        return server;
    }

    // The server's recipes, as the game's ServerLevel answers.
    @Override
    public RecipeManager m_7465_() {
        return server.m_129894_();
    }

    @Override
    public ServerChunkCache m_7726_() {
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
        // Only entities inside the FAR box are found; the game finds any entity by its UUID.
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
