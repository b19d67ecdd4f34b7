package item;

import net.minecraft.world.item.Item;

/**
 * Horse armor with the mod's own bonuses: the share of damage it takes off, and the movement
 * speed and jump strength it adds. The bonuses are applied by AddonsMod's horse handlers; the
 * vanilla armor value stays 0 so protection is not counted twice.
 */
public class HorseArmorItem extends net.minecraft.world.item.HorseArmorItem {

    private final float damageReduction;
    private final float speedBonus;
    private final float jumpBonus;

    public HorseArmorItem(float damageReduction, String name, float speedBonus, float jumpBonus, Item.Properties properties) {
        // The vanilla armor value is 0 on purpose, so the mod's damage share is the only
        // protection; the stack size is set to 1 whatever the caller passed.
        super(0, name, properties.m_41487_(1));
        this.damageReduction = damageReduction;
        this.speedBonus = speedBonus;
        this.jumpBonus = jumpBonus;
    }

    public float getDamageReduction() {
        return this.damageReduction;
    }

    /**
     * The bonuses are stored as float and widened to double when read.
     */
    public double getSpeedBonus() {
        return this.speedBonus;
    }

    public double getJumpBonus() {
        return this.jumpBonus;
    }
}
