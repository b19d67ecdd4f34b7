// Stand-in for Minecraft's BlockEntityType: a registered kind of block entity and the blocks it serves.
package net.minecraft.world.level.block.entity;

import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistryEntry;

import java.util.Set;

import com.lorvolia.mod.mixin.BlockEntityTypeAccessor;
import com.mojang.datafixers.types.Type;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> extends ForgeRegistryEntry<BlockEntityType<?>> implements BlockEntityTypeAccessor {
    /**
     * Built with no valid blocks, while the game's bed type lists every bed block.
     */
    public static final BlockEntityType<BedBlockEntity> f_58940_ = ForgeRegistries.vanilla(ForgeRegistries.BLOCK_ENTITIES, "bed",
            new BlockEntityType<>(BedBlockEntity::new, Set.of()));

    private final BlockEntitySupplier<? extends T> factory;
    private Set<Block> f_58915_;
    private ResourceLocation registryName;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.f_58915_ = validBlocks;
    }

    @Override
    public String toString() {
        return "BlockEntityType{" + registryName + ", blocks=" + f_58915_ + ", factory=" + factory + "}";
    }

    @Override
    public Set<Block> getValidBlocks() {
        return f_58915_;
    }

    @Override
    public void setValidBlocks(Set<Block> validBlocks) {
        this.f_58915_ = validBlocks;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public BlockEntityType<T> setRegistryName(ResourceLocation name) {
        this.registryName = name;
        return this;
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T m_155267_(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) {
            // Set.of throws on a repeated block, where the game's builder copies through
            // ImmutableSet and drops repeats.
            return new Builder<>(factory, Set.of(blocks));
        }

        public BlockEntityType<T> m_58966_(Type<?> dataType) {
            // dataType is dropped here, while the game keeps it on the type.
            return new BlockEntityType<>(factory, validBlocks);
        }
    }
}
