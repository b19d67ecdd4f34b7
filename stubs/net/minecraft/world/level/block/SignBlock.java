// Stand-in for Minecraft's SignBlock: a sign of some wood type, with a sign block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WoodType;

public abstract class SignBlock extends BaseEntityBlock implements SimpleWaterloggedBlock {
    private final WoodType type;

    protected SignBlock(Properties properties, WoodType type) {
        super(properties);
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints the wood type here, whereas the game's SignBlock keeps Block's toString with the
        // registry name.
        return "SignBlock{" + type + "}";
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SignBlockEntity(pos, state);
    }
}
