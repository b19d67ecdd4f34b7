// Stand-in for Minecraft's IntegerProperty: a block state property over an integer range.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IntegerProperty extends Property<Integer> {
    private final List<Integer> values;

    /**
     * Unlike the game, there is no range check: a min above max just yields no values.
     */
    public IntegerProperty(String name, int min, int max) {
        super(name);
        List<Integer> range = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            range.add(i);
        }
        this.values = List.copyOf(range);
    }

    @Override
    public Collection<Integer> m_6908_() {
        return values;
    }
}
