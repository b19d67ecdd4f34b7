/*
 * Holds eight ItemStacks captured together. Six get-style methods return the matching components,
 * and the hands are read only through the record accessors mainHand() and offHand().
 */
package corpse;

import net.minecraft.world.item.ItemStack;

/**
 * The equipment a corpse shows, read from its synced entity data at one moment.
 */
public record EquipmentSnapshot(ItemStack hat,
                                ItemStack clothing,
                                ItemStack vest,
                                ItemStack backpack,
                                ItemStack gun,
                                ItemStack melee,
                                ItemStack mainHand,
                                ItemStack offHand) {

    /**
     * Returns the stored reference as it is, so changing the returned stack changes the snapshot's
     * stack. The other get methods work the same way.
     */
    public ItemStack getHatItem() {
        return this.hat;
    }

    public ItemStack getClothingItem() {
        return this.clothing;
    }

    public ItemStack getVestItem() {
        return this.vest;
    }

    public ItemStack getBackpackItem() {
        return this.backpack;
    }

    public ItemStack getGunItem() {
        return this.gun;
    }

    public ItemStack getMeleeItem() {
        return this.melee;
    }
}
