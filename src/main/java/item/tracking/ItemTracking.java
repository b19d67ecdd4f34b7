/*
 * Reads and attaches IssuedTracking records on ItemStacks by casting them to TrackingHolder, and
 * carries a record through share tags under the "Tracking" key. toShareTag adds the record's
 * save() output to the stack's share tag, and applyShareTag takes that entry out before
 * readShareTag, then restores the record on the stack.
 */
package item.tracking;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class ItemTracking {
    public static Optional<UUID> getId(ItemStack itemStack) {
        IssuedTracking tracking = find(itemStack);

        return tracking == null ? Optional.empty() : Optional.of(tracking.id());
    }

    public static int getIssuedCount(ItemStack itemStack) {
        IssuedTracking tracking = find(itemStack);

        return tracking == null ? 0 : tracking.issuedCount();
    }

    /**
     * A new record gets a random id and the stack's current m_41613_() as its issued count; later
     * calls return that same record. Stacks must implement TrackingHolder, or the cast throws
     * ClassCastException.
     */
    public static IssuedTracking getOrCreate(ItemStack itemStack) {
        if (itemStack.m_41619_()) {
            throw new IllegalArgumentException("Cannot track an empty ItemStack");
        }
        TrackingHolder trackingHolder = (TrackingHolder)itemStack;
        IssuedTracking tracking = trackingHolder.getTracking();
        if (tracking == null) {
            tracking = new IssuedTracking(UUID.randomUUID(), itemStack.m_41613_());
            trackingHolder.setTracking(tracking);
        }
        return tracking;
    }

    public static boolean isTracked(ItemStack itemStack) {
        return !itemStack.m_41619_() && find(itemStack) != null;
    }

    @Nullable
    public static IssuedTracking find(ItemStack itemStack) {
        if (itemStack.m_41619_()) {
            return null;
        }
        return ((TrackingHolder)itemStack).getTracking();
    }

    @Nullable
    public static CompoundTag toShareTag(ItemStack itemStack) {
        return mergeTracking(itemStack, itemStack.getShareTag());
    }

    @Nullable
    private static CompoundTag mergeTracking(ItemStack itemStack, @Nullable CompoundTag tag) {
        IssuedTracking tracking = find(itemStack);
        if (tracking == null) {
            return tag;
        }
        CompoundTag result = tag == null ? new CompoundTag() : tag.m_6426_();
        result.m_128365_("Tracking", tracking.save());
        return result;
    }

    public static void applyShareTag(ItemStack itemStack, @Nullable CompoundTag tag) {
        IssuedTracking tracking = null;
        CompoundTag copy = tag;
        // An entry of any type other than a compound is left in the tag and no record is set.
        if (tag != null && tag.m_128425_("Tracking", Tag.f_178203_)) {
            tracking = IssuedTracking.load(tag);
            copy = tag.m_6426_();
            copy.m_128473_("Tracking");
            if (copy.m_128456_()) {
                copy = null; // an empty tag becomes null
            }
        }
        itemStack.readShareTag(copy);
        // A tag without a record leaves whatever record the stack already had.
        if (tracking != null) {
            ((TrackingHolder)itemStack).setTracking(tracking);
        }
    }
}
