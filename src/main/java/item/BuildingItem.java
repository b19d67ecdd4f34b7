package item;

import com.craftingdead.core.world.action.item.ItemActionType;
import com.craftingdead.core.world.item.ActionItem;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * A blueprint: using it on a block starts its placement action (a PlacementActionType). The stack also carries how many
 * quarter turns the structure is rotated, which the player changes with the rotate key.
 */
public class BuildingItem extends ActionItem {

    private static final String ROTATION_TAG = "rotation";
    private static final int ROTATION_STEPS = 4;

    public BuildingItem(Supplier<? extends ItemActionType<?>> actionType, Properties properties) {
        super(actionType, properties);
    }

    /**
     * Quarter turns stored on the stack, 0 to 3; a stack never rotated reads 0.
     */
    public static int getRotation(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // floorMod keeps any stored value in 0 to 3, negatives included: -1 reads as 3 and 5 reads
        // as 1.
        return tag == null ? 0 : Math.floorMod(tag.m_128451_(ROTATION_TAG), ROTATION_STEPS);
    }

    private static void setRotation(ItemStack stack, int rotation) {
        // The value is wrapped before it is written, so this method only ever stores 0 to 3.
        stack.m_41784_().m_128405_(ROTATION_TAG, Math.floorMod(rotation, ROTATION_STEPS));
    }

    /**
     * Turns the stack one more quarter and returns the new rotation, so the server can be told
     * the same value.
     */
    public static int rotate(ItemStack stack) {
        // Wraps after the fourth turn: 3 becomes 0.
        int rotation = (getRotation(stack) + 1) % ROTATION_STEPS;
        setRotation(stack, rotation);
        return rotation;
    }
}
