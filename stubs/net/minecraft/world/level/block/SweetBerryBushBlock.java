// Stand-in for Minecraft's SweetBerryBushBlock: a berry bush that grows through four ages.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Overrides no tick, touch or use method, unlike the game's bush.
 */
public class SweetBerryBushBlock extends Block {
    public static final IntegerProperty f_57244_ = new IntegerProperty("age", 0, 3);

    public SweetBerryBushBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_57244_);
    }
}
