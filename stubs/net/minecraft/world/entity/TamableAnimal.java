// Stand-in for Minecraft's TamableAnimal: an animal that a player can tame.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    private UUID ownerUUID;
    private boolean tame;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean m_21824_() {
        return tame;
    }

    public void m_7105_(boolean tame) {
        this.tame = tame;
    }

    public UUID m_142504_() {
        return ownerUUID;
    }

    public void m_21816_(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public void m_21828_(Player player) {
        m_7105_(true);
        m_21816_(player.m_142081_());
    }

    public LivingEntity m_142480_() {
        return ownerUUID == null || f_19853_ == null ? null : f_19853_.m_46003_(ownerUUID);
    }

    public boolean m_21830_(LivingEntity entity) {
        // Compares UUIDs, so this holds even when the owner is not in the level; Minecraft
        // compares the entity with the owner it looks up.
        return entity.m_142081_().equals(ownerUUID);
    }
}
