// Stand-in for Minecraft's Level: a world holding block states, block entities and entities in memory.
package net.minecraft.world.level;

import net.minecraftforge.common.capabilities.CapabilityProvider;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Level extends CapabilityProvider<Level> implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registry.f_122819_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registry.f_122819_, new ResourceLocation("the_nether"));
    /**
     * Every dimension gets this fixed range from -64 up to 320, the_nether included, while the
     * game takes the range from the dimension type and gives the nether 0 up to 256.
     */
    private static final int MIN_Y = -64;
    private static final int HEIGHT = 384;
    private static final Direction[] NEIGHBOUR_UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
    private static final Direction[] SHAPE_UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP};

    public final boolean f_46443_;
    public final Random f_46441_ = new Random();
    private final ResourceKey<Level> dimension;
    protected final Map<Long, LevelChunk> chunks = new ConcurrentHashMap<>();
    private final ChunkSource chunkSource = new ChunkSource() {
        @Override
        public LevelChunk m_7131_(int chunkX, int chunkZ) {
            return chunks.get(ChunkPos.m_45589_(chunkX, chunkZ));
        }
    };
    private final List<Entity> entities = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    private final WorldBorder worldBorder = new WorldBorder();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final RecipeManager recipeManager = new RecipeManager();
    // Plains (Biomes.f_48202_), registered like the game's own biomes, lies wherever world generation placed no other biome.
    private static final Holder<Biome> PLAINS = new Holder.Reference<>(Biomes.f_48202_,
            Registry.m_122965_(new RegistryAccess().m_175515_(Registry.f_122885_), Biomes.f_48202_.m_135782_(), new Biome.BiomeBuilder().m_47592_()));
    // The biome of each chunk that world generation placed one in.
    private final Map<Long, Holder<Biome>> biomes = new ConcurrentHashMap<>();
    protected long gameTime;
    protected long dayTime;
    protected float rainLevel;
    protected float thunderLevel;

    protected Level() {
        this(f_46428_, false);
    }

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    @Override
    public Random m_5822_() {
        return f_46441_;
    }

    @Override
    public MinecraftServer m_142572_() {
        return null;
    }

    @Override
    public RegistryAccess m_5962_() {
        return registryAccess;
    }

    public RecipeManager m_7465_() {
        return recipeManager;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public WorldBorder m_6857_() {
        return worldBorder;
    }

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    /**
     * partialTick is ignored here, while the game interpolates between the previous and the
     * current rain level.
     */
    public float m_46722_(float partialTick) {
        return rainLevel;
    }

    /**
     * partialTick is ignored and the value is not scaled by rain, while the game multiplies the
     * interpolated thunder level by the rain level.
     */
    public float m_46661_(float partialTick) {
        return thunderLevel;
    }

    public boolean m_46471_() {
        return rainLevel > 0.2F;
    }

    // ---- height and chunks ----

    @Override
    public int m_141937_() {
        return MIN_Y;
    }

    @Override
    public int m_151558_() {
        return MIN_Y + HEIGHT;
    }

    public int m_151560_() {
        return MIN_Y >> 4;
    }

    public int m_151561_() {
        return ((MIN_Y + HEIGHT - 1) >> 4) + 1;
    }

    public boolean m_151562_(int y) {
        return y < m_141937_() || y >= m_151558_();
    }

    public ChunkSource m_7726_() {
        return chunkSource;
    }

    // The chunk holding the position, created empty the first time it is asked for.
    public LevelChunk m_46745_(BlockPos pos) {
        int chunkX = pos.m_123341_() >> 4;
        int chunkZ = pos.m_123343_() >> 4;
        return chunks.computeIfAbsent(ChunkPos.m_45589_(chunkX, chunkZ), k -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
    }

    @Override
    public boolean m_7232_(int chunkX, int chunkZ) {
        return chunks.containsKey(ChunkPos.m_45589_(chunkX, chunkZ));
    }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        LevelChunk chunk = chunkSource.m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        // A position in a chunk that was never created reads as air here, while the game loads or
        // generates that chunk.
        return chunk == null ? Blocks.f_50016_.m_49966_() : chunk.m_8055_(pos);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        LevelChunk chunk = chunkSource.m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        return chunk == null ? null : chunk.m_7702_(pos);
    }

    public void m_46747_(BlockPos pos) {
        LevelChunk chunk = chunkSource.m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        if (chunk != null) {
            chunk.m_8114_(pos);
        }
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return m_6933_(pos, state, flags, 512);
    }

    // Stores the state; the old block is told it was removed, a block with an entity gets a new one, with
    // UPDATE_NEIGHBORS (1) each neighbour is told its neighbour changed, and unless UPDATE_KNOWN_SHAPE (16)
    // is set each neighbour's shape is updated given the new state, as the game's setBlock does.
    public boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (m_151562_(pos.m_123342_())) {
            return false;
        }
        BlockPos key = pos.m_7949_();
        LevelChunk chunk = m_46745_(key);
        // isMoving is always false here and in the onRemove call below, so flag 64 has no effect,
        // unlike the game, which passes it on when the flag is set.
        BlockState old = chunk.m_6978_(key, state, false);
        if (old == state) {
            return false;
        }
        old.m_60734_().m_6810_(old, this, key, state, false);
        BlockEntity existing = chunk.m_7702_(key);
        if (existing != null) {
            existing.m_155250_(state);
        } else if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.m_142194_(key, state);
            if (created != null) {
                chunk.m_142169_(created);
                // Forge's addAndRegisterBlockEntity: a block entity added to the world is told it is loaded.
                created.onLoad();
            }
        }
        // markAndNotifyBlock's blockUpdated: updateNeighborsAt tells each neighbour of the old block's change.
        if ((flags & 1) != 0) {
            for (Direction direction : NEIGHBOUR_UPDATE_ORDER) {
                BlockPos neighbourPos = key.m_142300_(direction);
                m_8055_(neighbourPos).m_60690_(this, neighbourPos, old.m_60734_(), key, false);
            }
        }
        if ((flags & 16) == 0 && recursionLeft > 0) {
            for (Direction direction : SHAPE_UPDATE_ORDER) {
                BlockPos neighbourPos = key.m_142300_(direction);
                BlockState neighbour = m_8055_(neighbourPos);
                BlockState updated = neighbour.m_60705_(direction.m_122424_(), state, this, neighbourPos, key);
                // Block.updateOrDestroy: a changed neighbour is set, or destroyed when it turned to air.
                if (updated != neighbour && !updated.m_60795_()) {
                    m_6933_(neighbourPos, updated, flags & ~33, recursionLeft - 1);
                } else if (updated != neighbour && !f_46443_) {
                    m_7740_(neighbourPos, true, null, recursionLeft - 1);
                }
            }
        }
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    @Override
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        // Always sets air and ignores isMoving, while the game sets the block of the position's
        // fluid, so a waterlogged block leaves water, and adds flag 64 when moving.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    // Loot tables are not simulated, so a destroyed block drops nothing.
    @Override
    public boolean m_7740_(BlockPos pos, boolean dropBlock, Entity breaker, int recursionLeft) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        m_46796_(2001, pos, Block.m_49956_(state));
        // Always air here, while the game sets the block of the position's fluid, so a waterlogged
        // block leaves water behind.
        return m_6933_(pos, Blocks.f_50016_.m_49966_(), 3, recursionLeft);
    }

    /**
     * Empty here, while on a server the game sends the changed block to the players tracking its
     * chunk.
     */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * Empty here, so a fluid never gets a scheduled tick, while the game queues one to run after
     * the delay.
     */
    @Override
    public void m_186469_(BlockPos pos, Fluid fluid, int delay) {
    }

    // The game's tickBlockEntities: each block entity whose block returns a ticker for it ticks.
    public void m_46463_() {
        for (LevelChunk chunk : List.copyOf(chunks.values())) {
            for (BlockEntity blockEntity : List.copyOf(chunk.m_62954_().values())) {
                BlockState state = m_8055_(blockEntity.m_58899_());
                if (!blockEntity.m_58901_() && state.m_60734_() instanceof EntityBlock block) {
                    @SuppressWarnings("unchecked")
                    BlockEntityType<BlockEntity> type = (BlockEntityType<BlockEntity>) blockEntity.m_58903_();
                    BlockEntityTicker<BlockEntity> ticker = block.m_142354_(this, state, type);
                    if (ticker != null) {
                        ticker.m_155252_(this, blockEntity.m_58899_(), state, blockEntity);
                    }
                }
            }
        }
    }

    // ---- light, sky and surface, read from the stored blocks ----

    @Override
    public boolean m_45527_(BlockPos pos) {
        // This judges by the stored surface height alone, while the game compares the sky light
        // level with the maximum, so a column under glass sees the sky in the game but not here.
        return m_6924_(Heightmap.Types.WORLD_SURFACE, pos.m_123341_(), pos.m_123343_()) <= pos.m_123342_();
    }

    @Override
    public int m_45517_(LightLayer layer, BlockPos pos) {
        // No light spreads here: sky light is 15 or 0 by the surface test and block light is only
        // the block's own emission, while the game propagates both outward, losing light with
        // distance.
        if (layer == LightLayer.SKY) {
            return m_45527_(pos) ? 15 : 0;
        }
        return m_8055_(pos).m_60791_();
    }

    // One above the highest stored non-air block of the column, or the bottom of the world.
    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        LevelChunk chunk = chunkSource.m_7131_(x >> 4, z >> 4);
        return chunk == null ? m_141937_() : Math.max(m_141937_(), chunk.m_5885_(type, x, z));
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        return biomes.getOrDefault(ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4), PLAINS);
    }

    // World generation's part: the chunk holding the position lies in the biome (plains again when null).
    public void setBiome(BlockPos pos, Holder<Biome> biome) {
        long chunk = ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        if (biome == null) {
            biomes.remove(chunk);
        } else {
            biomes.put(chunk, biome);
        }
    }

    // ---- entities ----

    @Override
    public boolean m_7967_(Entity entity) {
        synchronized (entities) {
            if (entities.contains(entity)) {
                return false;
            }
            entity.f_19853_ = this;
            return entities.add(entity);
        }
    }

    // The entities in this level; removed ones drop out.
    public List<Entity> liveEntities() {
        synchronized (entities) {
            entities.removeIf(entity -> entity.m_146910_());
            return new ArrayList<>(entities);
        }
    }

    public Entity m_6815_(int id) {
        for (Entity entity : liveEntities()) {
            if (entity.m_142049_() == id) {
                return entity;
            }
        }
        return null;
    }

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    public Player m_46003_(UUID uuid) {
        for (Player player : m_6907_()) {
            if (player.m_142081_().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (entity != except && entity.m_142469_().m_82381_(box) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public List<Entity> m_45933_(Entity except, AABB box) {
        return m_6249_(except, box, entity -> !entity.m_5833_());
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (type.isInstance(entity) && entity.m_142469_().m_82381_(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, entity -> !entity.m_5833_());
    }

    public <T extends LivingEntity> T m_45982_(List<? extends T> candidates, TargetingConditions conditions,
            LivingEntity source, double x, double y, double z) {
        return candidates.stream()
                .filter(candidate -> conditions.m_26885_(source, candidate))
                .min(Comparator.comparingDouble(candidate -> candidate.m_20275_(x, y, z)))
                .orElse(null);
    }

    // No entity other than the given one overlaps the box.
    public boolean m_45756_(Entity entity, AABB box) {
        return m_6249_(entity, box, other -> other.m_5829_()).isEmpty();
    }

    public boolean m_45786_(Entity entity) {
        return m_6249_(entity, entity.m_142469_(), other -> other.m_5829_()).isEmpty();
    }

    // Boxes of the non-empty block shapes the box touches.
    public Iterable<VoxelShape> m_186434_(Entity entity, AABB box) {
        List<VoxelShape> shapes = new ArrayList<>();
        // Only cells inside the box are visited, with no entity context, so a shape that reaches
        // up out of the block below, such as a fence's, is missed, while the game also checks
        // neighbouring cells for such tall shapes.
        for (int x = (int) Math.floor(box.f_82288_); x < Math.ceil(box.f_82291_); x++) {
            for (int y = (int) Math.floor(box.f_82289_); y < Math.ceil(box.f_82292_); y++) {
                for (int z = (int) Math.floor(box.f_82290_); z < Math.ceil(box.f_82293_); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    VoxelShape shape = m_8055_(pos).m_60812_(this, pos).m_83216_(x, y, z);
                    if (shape.m_83299_().stream().anyMatch(part -> part.m_82381_(box))) {
                        shapes.add(shape);
                    }
                }
            }
        }
        return shapes;
    }

    public boolean m_46855_(AABB box) {
        for (int x = (int) Math.floor(box.f_82288_); x < Math.ceil(box.f_82291_); x++) {
            for (int y = (int) Math.floor(box.f_82289_); y < Math.ceil(box.f_82292_); y++) {
                for (int z = (int) Math.floor(box.f_82290_); z < Math.ceil(box.f_82293_); z++) {
                    if (!m_6425_(new BlockPos(x, y, z)).m_76178_()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ---- effects: sounds, particles and events are not simulated ----

    @Override
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6269_(Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    public void m_5898_(Player player, int type, BlockPos pos, int data) {
    }

    public void m_46796_(int type, BlockPos pos, int data) {
        m_5898_(null, type, pos, data);
    }

    public void m_6801_(int breakerId, BlockPos pos, int progress) {
    }

    public void m_7605_(Entity entity, byte event) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void m_6493_(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
    }
}
