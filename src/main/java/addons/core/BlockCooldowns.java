/*
 * Stores a break count and a cooldown value for each block of one level, grouped by chunk, in that
 * level's data storage. getInfo reads entries and creates missing ones. updateBlock replaces an
 * entry and flags the data for saving. m_7176_ and load turn the nested maps into a list of chunk
 * tags, each with a list of block tags, and back.
 */
package addons.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;

public class BlockCooldowns extends SavedData {
    private static final String DATA_NAME = "BlockCooldowns";
    /**
     * Chunk to the blocks inside it; every lookup works out the chunk from the block position, so
     * the chunk level only groups entries.
     */
    private final Map<ChunkPos, Map<BlockPos, Cooldown>> blockData = new HashMap<>();

    public static BlockCooldowns get(ServerLevel level) {
        return level.m_8895_().m_164861_(BlockCooldowns::load, BlockCooldowns::new, DATA_NAME);
    }

    /**
     * Returns the stored Cooldown object itself, so changes to its fields show up in this map; a
     * block with no entry gets a new zero entry, which is stored and returned.
     */
    public Cooldown getInfo(BlockPos position) {
        ChunkPos chunkPos = new ChunkPos(position);
        return this.blockData.computeIfAbsent(chunkPos, chunk -> new HashMap<>()).computeIfAbsent(position, p -> new Cooldown());
    }

    /**
     * Puts in a new Cooldown in place of any existing object for the block, then flags the data
     * for saving.
     */
    public void updateBlock(BlockPos position, int count, long time) {
        ChunkPos chunkPos = new ChunkPos(position);
        this.blockData.computeIfAbsent(chunkPos, chunk -> new HashMap<>()).put(position, new Cooldown(count, time));
        this.m_77762_();
    }

    @Override
    @NotNull
    public CompoundTag m_7176_(@NotNull CompoundTag compoundTag) {
        // Saved shape: cooldowns is a list of {chunk: packed long, blocks: list of {x, y, z,
        // count, cooldown}}.
        ListTag listTag = new ListTag();
        for(Map.Entry<ChunkPos, Map<BlockPos, Cooldown>> chunkEntry : this.blockData.entrySet()) {
            CompoundTag blockTag = new CompoundTag();
            blockTag.m_128356_("chunk", chunkEntry.getKey().m_45588_());
            blockTag.m_128365_("blocks", getTags(chunkEntry));

            listTag.add(blockTag);
        }
        compoundTag.m_128365_("cooldowns", listTag);
        return compoundTag;
    }

    @NotNull
    private static ListTag getTags(Map.Entry<ChunkPos, Map<BlockPos, Cooldown>> chunkEntry) {
        ListTag blockList = new ListTag();
        for(Map.Entry<BlockPos, Cooldown> blockEntry : chunkEntry.getValue().entrySet()) {
            CompoundTag entryTag = new CompoundTag();

            BlockPos blockPos = blockEntry.getKey();
            Cooldown cooldown = blockEntry.getValue();
            entryTag.m_128405_("x", blockPos.m_123341_());
            entryTag.m_128405_("y", blockPos.m_123342_());
            entryTag.m_128405_("z", blockPos.m_123343_());
            entryTag.m_128405_("count", cooldown.breakCount);
            entryTag.m_128356_("cooldown", cooldown.cooldownUntil);

            blockList.add(entryTag);
        }
        return blockList;
    }

    /**
     * Reverses m_7176_: each chunk tag's packed long rebuilds the chunk key, and each block tag
     * its position and Cooldown.
     */
    public static BlockCooldowns load(CompoundTag compoundTag) {
        BlockCooldowns data = new BlockCooldowns();
        ListTag listTag = compoundTag.m_128437_("cooldowns", Tag.f_178203_);
        for(int i = 0;i < listTag.size();i++) {
            CompoundTag blockTag = listTag.m_128728_(i);
            ChunkPos chunkPos = new ChunkPos(blockTag.m_128454_("chunk"));
            ListTag blocksList = blockTag.m_128437_("blocks", Tag.f_178203_);
            Map<BlockPos, Cooldown> blocks = new HashMap<>();
            for(int j = 0;j < blocksList.size();j++) {
                CompoundTag entryTag = blocksList.m_128728_(j);
                BlockPos blockPos = new BlockPos(entryTag.m_128451_("x"), entryTag.m_128451_("y"),
                        entryTag.m_128451_("z"));
                int count = entryTag.m_128451_("count");
                long time = entryTag.m_128454_("cooldown");

                blocks.put(blockPos, new Cooldown(count, time));
            }
            data.blockData.put(chunkPos, blocks);
        }
        return data;
    }

    /**
     * Mutable pair of breakCount and cooldownUntil; the no-argument constructor starts both at
     * zero.
     */
    public static class Cooldown {
        public Cooldown(int breakCount, long cooldownUntil) {
            this.breakCount = breakCount;
            this.cooldownUntil = cooldownUntil;
        }
        public Cooldown() {
            this(0, 0);
        }

        public int breakCount;
        public long cooldownUntil;
    }
}
