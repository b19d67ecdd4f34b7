// Stand-in for Minecraft's DamageSource: a kind of damage and its properties.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSource {
    public static final DamageSource f_19318_ = new DamageSource("generic");

    public final String f_19326_;
    private boolean explosion;
    private boolean projectile;

    public DamageSource(String msgId) {
        this.f_19326_ = msgId;
    }

    // The game's playerAttack: the source of a player's melee hit.
    public static DamageSource m_19344_(Player player) {
        return new EntityDamageSource("player", player);
    }

    public String m_19385_() {
        return f_19326_;
    }

    public Entity m_7639_() {
        return null;
    }

    public Entity m_7640_() {
        return m_7639_();
    }

    public DamageSource m_19375_() {
        explosion = true;
        return this;
    }

    public boolean m_19372_() {
        return explosion;
    }

    public boolean m_19360_() {
        return projectile;
    }

    @Override
    public String toString() {
        return "DamageSource (" + f_19326_ + ")";
    }
}
