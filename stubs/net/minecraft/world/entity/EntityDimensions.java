// Stand-in for Minecraft's EntityDimensions: an entity's width and height.
package net.minecraft.world.entity;

public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;
    public final boolean f_20379_;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
        this.f_20379_ = fixed;
    }

    /**
     * Unlike the game, a factor of 1 still builds a new object instead of returning this one.
     */
    public EntityDimensions m_20388_(float factor) {
        return f_20379_ ? this : new EntityDimensions(f_20377_ * factor, f_20378_ * factor, false);
    }
}
