/*
 * Crafting recipe that copies a gun, melee, axe, pickaxe, shovel or storage item. When the grid
 * also holds a ChalkItem stack that passes m_41788_, the copy is given that chalk's m_41786_ value
 * through m_41714_. m_5818_ decides whether a grid matches, m_5874_ builds the result from the
 * same grid, and m_8004_ turns away grids too small for two stacks.
 */
package addons.recipes;

import item.ChalkItem;

import com.craftingdead.core.world.item.GunItem;
import com.craftingdead.core.world.item.MeleeWeaponItem;
import com.craftingdead.core.world.item.ModAxeItem;
import com.craftingdead.core.world.item.ModPickaxeItem;
import com.craftingdead.core.world.item.ModShovelItem;
import com.craftingdead.core.world.item.StorageItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import recipes2.RecipeSerializers;

public class AttachmentCraftingRecipe extends CustomRecipe {

    public AttachmentCraftingRecipe(ResourceLocation location) {
        super(location);
    }

    /**
     * Each slot is checked once, and slots where m_41619_ is true are skipped. Any ChalkItem
     * counts as chalk, and every other stack counts as the weapon whatever its item. A second
     * chalk, a second non-chalk stack, or a chalk that fails m_41788_ ends the match at once.
     * Example: chalk plus a gun matches; chalk plus two guns returns false when it reaches the
     * second gun.
     */
    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        boolean foundChalk = false;
        boolean foundWeapon = false;

        for (int i = 0; i < container.m_6643_(); ++i) {
            ItemStack stack = container.m_8020_(i);
            if (!stack.m_41619_()) {
                if (stack.m_41720_() instanceof ChalkItem) {
                    if (!stack.m_41788_() || foundChalk) return false;
                    foundChalk = true;
                } else {
                    if (foundWeapon) return false;
                    foundWeapon = true;
                }
            }
        }
        return foundChalk && foundWeapon;
    }

    /**
     * Only the six listed item types are taken as the weapon. If the non-chalk stack is none of
     * them, weapon stays ItemStack.f_41583_ and that value is returned. If several stacks qualify,
     * the last one scanned is used.
     */
    @Override
    public ItemStack m_5874_(CraftingContainer container) {
        ItemStack weapon = ItemStack.f_41583_;
        ItemStack chalk = ItemStack.f_41583_;

        for (int i = 0; i < container.m_6643_(); ++i) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) continue;
            if (stack.m_41720_() instanceof ChalkItem) {
                chalk = stack;
            } else if (stack.m_41720_() instanceof GunItem || stack.m_41720_() instanceof MeleeWeaponItem
                    || stack.m_41720_() instanceof ModAxeItem || stack.m_41720_() instanceof ModPickaxeItem
                    || stack.m_41720_() instanceof ModShovelItem || stack.m_41720_() instanceof StorageItem) {
                weapon = stack.m_41777_();
            }
        }

        // A chalk that fails m_41788_ leaves the copy unchanged.
        if (chalk.m_41788_() && !weapon.m_41619_()) {
            weapon.m_41714_(chalk.m_41786_());
        }

        return weapon;
    }

    /**
     * One chalk and one weapon need at least two slots: a 1x2 grid gives 2 and fits, while a 1x1
     * grid gives 1 and does not.
     */
    @Override
    public boolean m_8004_(int width, int height) {
        return width * height >= 2;
    }

    /**
     * The serializer comes from RecipeSerializers.chalkTransferSerializer.
     */
    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeSerializers.chalkTransferSerializer.get();
    }
}
