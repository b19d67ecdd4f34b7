// Stand-in for Minecraft's RandomizableContainerBlockEntity: a container block entity with an optional loot table.
package net.minecraft.world.level.block.entity;

import com.lorvolia.mod.mixin.RandomizableContainerBlockEntityAccessor;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public abstract class RandomizableContainerBlockEntity extends BlockEntity implements RandomizableContainerBlockEntityAccessor {
    /**
     * No method here loads or sets it, unlike the game's, so it stays null unless a subclass
     * assigns it.
     */
    protected ResourceLocation f_59605_;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public ResourceLocation lorvolia$getLootTable() {
        return f_59605_;
    }
}
