// Stand-in for Minecraft's BooleanProperty: a true/false block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    private static final List<Boolean> VALUES = List.of(true, false);

    public BooleanProperty(String name) {
        super(name);
    }

    @Override
    public Collection<Boolean> m_6908_() {
        return VALUES;
    }
}
