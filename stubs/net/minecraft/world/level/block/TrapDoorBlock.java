// Stand-in for Minecraft's TrapDoorBlock: a trapdoor.
package net.minecraft.world.level.block;

public class TrapDoorBlock extends Block {
    /**
     * Registers no state properties, unlike the game's trapdoor.
     */
    public TrapDoorBlock(Properties properties) {
        super(properties);
    }
}
