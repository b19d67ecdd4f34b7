// Stand-in for Minecraft's FluidState: one fluid in a block space.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

/**
 * Has no level or falling property, unlike the game's.
 */
public class FluidState {
    private final Fluid type;
    private final boolean present;

    FluidState(Fluid type, boolean present) {
        this.type = type;
        this.present = present;
    }

    public Fluid m_76152_() {
        return type;
    }

    public boolean m_76178_() {
        return !present;
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return type.hasTag(tag);
    }
}
