// Stand-in for Minecraft's SpreadingSnowyDirtBlock: grass-like spreading dirt.
package net.minecraft.world.level.block;

public class SpreadingSnowyDirtBlock extends Block {
    /**
     * Registers no snowy property, unlike the game's block.
     */
    public SpreadingSnowyDirtBlock(Properties properties) {
        super(properties);
    }
}
