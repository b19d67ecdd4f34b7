// Stand-in for Minecraft's Projectile: an entity shot by an owner.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.m_142081_();
    }

    /**
     * Unlike the game's, a cached owner is returned here even once it is removed.
     */
    public Entity m_37282_() {
        if (cachedOwner == null && ownerUUID != null && f_19853_ != null) {
            cachedOwner = f_19853_.m_46003_(ownerUUID);
        }
        return cachedOwner;
    }
}
