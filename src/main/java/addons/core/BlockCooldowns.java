package addons.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;

/**
 * Saved per-block break counts and cooldown ends, grouped by chunk so each chunk's blocks
 * serialise as one list.
 */
public class BlockCooldowns extends SavedData {
    private static final String DATA_NAME = "BlockCooldowns";
    private final Map<ChunkPos, Map<BlockPos, Cooldown>> blockData = new HashMap<>();

    public static BlockCooldowns get(ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(BlockCooldowns::load, BlockCooldowns::new, DATA_NAME);
    }

    /**
     * Reading an unknown position inserts an empty cooldown (0 breaks, until 0) without marking
     * the data dirty, so the entry persists only if something else triggers a save.
     */
    public Cooldown getInfo(BlockPos position) {
        ChunkPos chunkPos = new ChunkPos(position);
        return this.blockData.computeIfAbsent(chunkPos, chunk -> new HashMap<>()).computeIfAbsent(position, p -> new Cooldown());
    }

    /**
     * Replaces any existing record for the position rather than merging counts.
     */
    public void updateBlock(BlockPos position, int count, long time) {
        ChunkPos chunkPos = new ChunkPos(position);
        this.blockData.computeIfAbsent(chunkPos, chunk -> new HashMap<>()).put(position, new Cooldown(count, time));
        this.m_77762_();
    }

    @Override
    @NotNull
    public CompoundTag m_7176_(@NotNull CompoundTag compoundTag) {
        ListTag listTag = new ListTag();
        for(Map.Entry<ChunkPos, Map<BlockPos, Cooldown>> blocksList : this.blockData.entrySet()) {
            CompoundTag blockTag = new CompoundTag();
            // The chunk is stored as its packed long form and rebuilt from it on load.
            blockTag.m_128356_("chunk", blocksList.getKey().m_45588_());
            blockTag.m_128365_("blocks", getTags(blocksList));

            listTag.add(blockTag);
        }
        compoundTag.m_128365_("cooldowns", listTag);
        return compoundTag;
    }

    @NotNull
    private static ListTag getTags(Map.Entry<ChunkPos, Map<BlockPos, Cooldown>> blocksList) {
        ListTag IsubList = new ListTag();
        for(Map.Entry<BlockPos, Cooldown> blocks : blocksList.getValue().entrySet()) {
            CompoundTag ITag = new CompoundTag();

            BlockPos blockPos = blocks.getKey();
            Cooldown info = blocks.getValue();
            ITag.m_128405_("x", blockPos.m_123341_());
            ITag.m_128405_("y", blockPos.m_123342_());
            ITag.m_128405_("z", blockPos.m_123343_());
            ITag.m_128405_("count", info.breakCount);
            ITag.m_128356_("cooldown", info.cooldownUntil);

            IsubList.add(ITag);
        }
        return IsubList;
    }

    public static BlockCooldowns load(CompoundTag compoundTag) {
        BlockCooldowns data = new BlockCooldowns();
        ListTag listTag = compoundTag.m_128437_("cooldowns", 10);
        for(int i = 0;i < listTag.size();i++) {
            CompoundTag blockTag = listTag.m_128728_(i);
            // A missing "chunk" reads as 0, i.e. chunk 0,0; block entries keep their own
            // coordinates, so only the grouping depends on it.
            ChunkPos chunkPos = new ChunkPos(blockTag.m_128454_("chunk"));
            ListTag blocksList = blockTag.m_128437_("blocks", 10);
            Map<BlockPos, Cooldown> blocks = new HashMap<>();
            for(int j = 0;j < blocksList.size();j++) {
                CompoundTag ITag = blocksList.m_128728_(j);
                // Missing coordinates or fields read as 0.
                BlockPos blockPos = new BlockPos(ITag.m_128451_("x"), ITag.m_128451_("y"),
                        ITag.m_128451_("z"));
                int count = ITag.m_128451_("count");
                long time = ITag.m_128454_("cooldown");

                blocks.put(blockPos, new Cooldown(count, time));
            }
            data.blockData.put(chunkPos, blocks);
        }
        return data;
    }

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
