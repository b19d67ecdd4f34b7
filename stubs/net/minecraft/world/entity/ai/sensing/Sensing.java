// Stand-in for Minecraft's Sensing: what a mob can see.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    /**
     * Same level counts as seen; the game traces a sight line.
     */
    public boolean m_148306_(Entity entity) {
        return entity.f_19853_ == mob.f_19853_;
    }
}
