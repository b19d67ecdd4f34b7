// Stand-in for Minecraft's FlowingFluid: a fluid with a source form.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class FlowingFluid extends Fluid {
    public FlowingFluid(Set<TagKey<Fluid>> tags, int tickDelay) {
        super(tags, tickDelay, false);
    }

    /**
     * The falling flag is ignored here; the game sets the source state's falling property from it.
     */
    public FluidState m_76068_(boolean falling) {
        return m_76145_();
    }
}
