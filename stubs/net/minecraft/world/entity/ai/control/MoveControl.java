// Stand-in for Minecraft's MoveControl: steers a mob towards a wanted position.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    protected final Mob f_24974_;
    protected double f_24975_;
    protected double f_24976_;
    protected double f_24977_;
    protected double f_24978_;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    /**
     * Only records the target; unlike the game's, no tick moves the mob.
     */
    public void m_6849_(double x, double y, double z, double speed) {
        f_24975_ = x;
        f_24976_ = y;
        f_24977_ = z;
        f_24978_ = speed;
    }
}
