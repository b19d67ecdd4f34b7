// Stand-in for Minecraft's BlockStateProperties: the shared block state properties.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

/**
 * Holds only five of the game's many shared properties; any other one is absent here.
 */
public class BlockStateProperties {
    public static final BooleanProperty f_61443_ = new BooleanProperty("lit");
    public static final BooleanProperty f_61450_ = new BooleanProperty("signal_fire");
    public static final BooleanProperty f_61362_ = new BooleanProperty("waterlogged");
    public static final DirectionProperty f_61374_ = new DirectionProperty("facing",
            List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST));
    public static final EnumProperty<DoubleBlockHalf> f_61401_ = enumProperty("half", DoubleBlockHalf.class);

    private static <T extends Enum<T>> EnumProperty<T> enumProperty(String name, Class<T> valueClass) {
        return new EnumProperty<>(name, valueClass, List.of(valueClass.getEnumConstants()));
    }
}
