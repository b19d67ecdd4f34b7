/*
 * Holds a single static WoodType, created once with the name wood.
 */
package blockmaterial;

import net.minecraft.world.level.block.state.properties.WoodType;

public class ModBlockSigns {
    public static WoodType woodType = WoodType.create("wood");
}
