package app.base2;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The storage chest built in bases: a chest inventory under the mod's own wood chest block entity
 * type.
 */
public class BaseStorageContainer extends ChestBlockEntity {

    /**
     * Uses the mod's wood chest block entity type instead of the vanilla chest type.
     */
    public BaseStorageContainer(BlockPos pos, BlockState state) {
        super(ModBlockEntities.woodChestBlockEntity.get(), pos, state);
    }
}
