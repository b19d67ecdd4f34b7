// Stand-in for Minecraft's LevelChunk: a chunk that belongs to a level.
package net.minecraft.world.level.chunk;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    public Map<BlockPos, BlockEntity> m_62954_() {
        return blockEntities;
    }

    @Override
    public void m_142169_(BlockEntity blockEntity) {
        // Unlike the game, this skips checking that the block there has a block entity and does
        // not mark a replaced entity removed.
        blockEntity.m_142339_(level);
        super.m_142169_(blockEntity);
    }

    // As the game's chunk serializer: each block by registry name and properties, with its block entity's own save.
    public ListTag save() {
        ListTag list = new ListTag();
        blocks.forEach((pos, state) -> {
            CompoundTag tag = new CompoundTag();
            tag.m_128356_("Pos", pos.m_121878_());
            tag.m_128359_("Name", ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString());
            CompoundTag properties = new CompoundTag();
            for (Property<?> property : state.m_61147_()) properties.m_128359_(property.toString(), String.valueOf(state.m_61143_(property)));
            tag.m_128365_("Properties", properties);
            BlockEntity blockEntity = blockEntities.get(pos);
            if (blockEntity != null) tag.m_128365_("BlockEntity", blockEntity.m_187482_());
            list.add(tag);
        });
        return list;
    }

    // Reads back what save wrote: the states, then the block entities created by their blocks and loaded through their own load.
    public void load(ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(tag.m_128461_("Name")));
            BlockState state = block.m_49966_();
            CompoundTag properties = tag.m_128469_("Properties");
            for (Property<?> property : state.m_61147_()) state = with(state, property, properties.m_128461_(property.toString()));
            BlockPos pos = BlockPos.m_122022_(tag.m_128454_("Pos"));
            blocks.put(pos, state);
            if (tag.m_128441_("BlockEntity") && block instanceof EntityBlock entityBlock) {
                BlockEntity blockEntity = entityBlock.m_142194_(pos, state);
                blockEntity.m_142466_(tag.m_128469_("BlockEntity"));
                m_142169_(blockEntity);
            }
        }
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        for (T candidate : property.m_6908_()) {
            if (String.valueOf(candidate).equals(value)) {
                return state.m_61124_(property, candidate);
            }
        }
        return state;
    }
}
