// Stand-in for Minecraft's IndirectEntityDamageSource: damage caused by an entity through another (e.g. a projectile).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class IndirectEntityDamageSource extends EntityDamageSource {
    private final Entity owner;

    public IndirectEntityDamageSource(String msgId, Entity directEntity, Entity owner) {
        super(msgId, directEntity);
        this.owner = owner;
    }

    @Override
    public Entity m_7640_() {
        return f_19391_;
    }

    @Override
    public Entity m_7639_() {
        return owner;
    }
}
