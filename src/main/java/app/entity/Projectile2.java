package app.entity;

import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A thrown entity that remembers who it is credited to. The source can be set apart from the
 * owner, for example when a charge carried by an animal is credited to the animal's owner, so
 * callers ask for the source first and fall back to the owner.
 */
public abstract class Projectile2 extends Projectile {

    /**
     * Null means there is no separate source. Callers then fall back to getOwner.
     */
    @Nullable
    private Entity source;

    protected Projectile2(EntityType<? extends Projectile2> type, Level level) {
        super(type, level);
    }

    public Optional<Entity> getSource() {
        return Optional.ofNullable(this.source);
    }

    public void setSource(@Nullable Entity source) {
        this.source = source;
    }

    /**
     * This is the owner as the base class keeps it, and it may be null.
     */
    @Nullable
    public Entity getOwner() {
        return this.m_37282_();
    }
}
