package item.tracking;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/**
 * The tracking record of a stack: its id and how many items were issued under it. Stored in a
 * stack's tag under "Tracking".
 */
public record IssuedTracking(UUID id, int issuedCount) {

    /**
     * Writes only the inner compound; the caller must store it under "Tracking" for load and
     * fromTag to find it.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", this.id);
        tag.m_128405_("IssuedCount", this.issuedCount);
        return tag;
    }

    /**
     * Reads the record from a tag that holds a "Tracking" compound.
     */
    public static IssuedTracking load(CompoundTag tag) {
        // No checks are done here; fromTag is the checked way in when the record may be missing.
        CompoundTag tracking = tag.m_128469_("Tracking");
        return new IssuedTracking(tracking.m_128342_("Id"), tracking.m_128451_("IssuedCount"));
    }

    /**
     * Like load, but gives null when the tag is null or holds no usable record.
     */
    @Nullable
    public static IssuedTracking fromTag(@Nullable CompoundTag tag) {
        // The Tracking compound and its Id must both be present; a missing IssuedCount does not
        // make the result null.
        if (tag == null || !tag.m_128425_("Tracking", Tag.f_178203_) || !tag.m_128469_("Tracking").m_128403_("Id")) {
            return null;
        }
        return load(tag);
    }
}
