/*
 * A standing sign that keeps the given wood type but makes each placed sign carry a
 * CustomSignBlockEntity instead of the parent's entity.
 */
package blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WoodType;

import app.base2.CustomSignBlockEntity;

import org.jetbrains.annotations.NotNull;

public class CustomStandingSignBlock extends StandingSignBlock {
    public CustomStandingSignBlock(Properties properties, WoodType woodType) {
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
