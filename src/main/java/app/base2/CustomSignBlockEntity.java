/*
 * Sign block entity that inherits all sign behaviour from SignBlockEntity and only overrides the
 * type accessor, so instances report the signBlockEntity type registered in ModBlockEntities.
 */
package app.base2;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class CustomSignBlockEntity extends SignBlockEntity {
    public CustomSignBlockEntity(BlockPos pos, BlockState blockState) {
        super(pos, blockState);
    }

    @Override
    public @NotNull BlockEntityType<?> m_58903_() {
        return ModBlockEntities.signBlockEntity.get();
    }
}
