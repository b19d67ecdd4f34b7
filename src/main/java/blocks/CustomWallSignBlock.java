/*
 * A wall-mounted sign that keeps the given wood type but gives each placed sign a
 * CustomSignBlockEntity in place of the parent's entity.
 */
package blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WoodType;

import app.base2.CustomSignBlockEntity;

import org.jetbrains.annotations.NotNull;

public class CustomWallSignBlock extends WallSignBlock {
    public CustomWallSignBlock(Properties properties, WoodType woodType) {
        super(properties, woodType);
    }

    /**
     * Returns a fresh entity on every call and never consults the parent's factory, so this
     * block's sign data lives only in the custom type.
     */
    @NotNull
    @Override
    public BlockEntity m_142194_(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new CustomSignBlockEntity(pos, state);
    }
}
