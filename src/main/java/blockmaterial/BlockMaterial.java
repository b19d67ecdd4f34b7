/*
 * Block materials, each reading its hardness multiplier from RaidBalance.materialMultiplier.
 */
package blockmaterial;

import raid.damage.RaidBalance;

public enum BlockMaterial {
    STANDARD,
    WOOD,
    STONE,
    METAL,
    CONCRETE;

    public double getHardness() {
        return RaidBalance.materialMultiplier(this);
    }
}
