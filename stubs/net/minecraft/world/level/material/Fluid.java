// Stand-in for Minecraft's Fluid: a kind of fluid with its tags and tick delay.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LevelReader;

public class Fluid {
    private final Set<TagKey<Fluid>> tags;
    private final int tickDelay;
    private final FluidState defaultState;

    public Fluid(Set<TagKey<Fluid>> tags, int tickDelay, boolean empty) {
        this.tags = tags;
        this.tickDelay = tickDelay;
        this.defaultState = new FluidState(this, !empty);
    }

    public final FluidState m_76145_() {
        return defaultState;
    }

    /**
     * Ignores the level, while the game's lava returns a shorter delay in ultra-warm dimensions.
     */
    public int m_6718_(LevelReader level) {
        return tickDelay;
    }

    boolean hasTag(TagKey<Fluid> tag) {
        return tags.contains(tag);
    }
}
