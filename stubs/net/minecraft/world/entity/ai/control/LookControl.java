// Stand-in for Minecraft's LookControl: steers where a mob looks.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob f_24937_;
    protected double f_24941_;
    protected double f_24942_;
    protected double f_24943_;
    protected float f_24939_;
    protected float f_24940_;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    public void m_148051_(Entity entity) {
        // Fixed at 10 and 40 here, while Minecraft reads them from the mob's head rotation speed
        // and maximum head pitch.
        m_24946_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), 10.0F, 40.0F);
    }

    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        m_24946_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }

    public void m_24946_(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        f_24941_ = x;
        f_24942_ = y;
        f_24943_ = z;
        f_24939_ = yMaxRotSpeed;
        f_24940_ = xMaxRotAngle;
    }
}
