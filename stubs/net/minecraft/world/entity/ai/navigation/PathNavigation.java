// Stand-in for Minecraft's PathNavigation: moves a mob along paths.
package net.minecraft.world.entity.ai.navigation;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

public abstract class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    protected Path f_26496_;
    protected double f_26497_;

    protected PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    public Path m_7864_(BlockPos pos, int accuracy) {
        // There is no pathfinding here: every target gets an empty path that ends at it, unlike
        // Minecraft's route search.
        return m_6342_(pos) ? new Path(List.of(), pos, true) : null;
    }

    public Path m_26524_(double x, double y, double z, int accuracy) {
        return m_7864_(new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)), accuracy);
    }

    public boolean m_26536_(Path path, double speedModifier) {
        if (path == null) {
            f_26496_ = null;
            return false;
        }
        f_26496_ = path;
        f_26497_ = speedModifier;
        BlockPos target = path.m_77406_();
        // Aims straight at the centre of the target block; Minecraft walks the path node by node
        // and refuses an empty path.
        f_26494_.m_21566_().m_6849_(target.m_123341_() + 0.5D, target.m_123342_(), target.m_123343_() + 0.5D, speedModifier);
        return true;
    }

    public boolean m_26519_(double x, double y, double z, double speedModifier) {
        return m_26536_(m_26524_(x, y, z, 1), speedModifier);
    }

    public void m_26517_(double speedModifier) {
        f_26497_ = speedModifier;
    }

    public boolean m_26571_() {
        return f_26496_ == null;
    }

    public boolean m_26572_() {
        return f_26496_ != null;
    }

    public void m_26573_() {
        f_26496_ = null;
    }

    public boolean m_6342_(BlockPos pos) {
        return true;
    }

    public Path m_6570_(Entity entity, int accuracy) {
        return m_7864_(entity.m_142538_(), accuracy);
    }

    public boolean m_5624_(Entity entity, double speedModifier) {
        return m_26536_(m_6570_(entity, 1), speedModifier);
    }
}
