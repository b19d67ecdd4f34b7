package damage;

import grenade.GrenadeEntity;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.IndirectEntityDamageSource;
import net.minecraft.world.entity.Entity;

/**
 * Damage sources for custom hazards, plus helpers that create and detect grenade explosion damage.
 */
public class CustomDamageSource extends DamageSource
{

    /**
     * Shared by grenadeDamage and isGrenade; changing it changes both the created message id and
     * the detection.
     */
    private static final String GRENADE_TAG = "grenade";
    
    public static final DamageSource WIRED_BLOCK = new CustomDamageSource("wired_block");
    public static final DamageSource POISON = new CustomDamageSource("poison");

    public CustomDamageSource(String name)
    {
        super(name);
    }

    /**
     * Creates an explosion damage source that represents damage caused by a thrown grenade.
     */
    public static DamageSource grenadeDamage(GrenadeEntity grenade, @Nullable Entity thrower)
    {
        // The direct entity is the grenade itself while the causing entity is the thrower.
        return new IndirectEntityDamageSource(GRENADE_TAG, grenade, thrower).m_19375_();
    }

    /**
     * Checks whether the provided damage source originated from a grenade by comparing the
     * message identifier.
     */
    public static boolean isGrenade(DamageSource source)
    {
        // Detection relies only on the message id, so any source named "grenade" counts.
        return GRENADE_TAG.equals(source.m_19385_());
    }
}
