// Stand-in for Minecraft's WoodType: a named wood type used by signs, with a registry of known types.
package net.minecraft.world.level.block.state.properties;

import java.util.LinkedHashSet;
import java.util.Set;

public class WoodType {
    private static final Set<WoodType> VALUES = new LinkedHashSet<>();

    private final String name;

    protected WoodType(String name) {
        this.name = name;
    }

    public static WoodType create(String name) {
        return new WoodType(name);
    }

    public static WoodType m_61844_(WoodType type) {
        VALUES.add(type);
        return type;
    }

    @Override
    public String toString() {
        return name;
    }
}
