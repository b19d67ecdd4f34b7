// Gives test stacks the TrackingHolder interface that ItemStackMixin adds to ItemStack under the real host.
package testsupport;

import item.tracking.IssuedTracking;
import item.tracking.TrackingHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class TrackedStack extends ItemStack implements TrackingHolder {
    private IssuedTracking tracking;

    public TrackedStack(ItemLike item, int count) {
        super(item, count);
    }

    @Override
    public IssuedTracking getTracking() {
        return tracking;
    }

    // The mixin's merge: null is ignored, another id never replaces the held one, the same id keeps the higher issued count.
    @Override
    public void setTracking(IssuedTracking next) {
        if (next == null || tracking != null && !tracking.id().equals(next.id())) {
            return;
        }
        if (tracking == null || next.issuedCount() > tracking.issuedCount()) {
            tracking = next;
        }
    }
}
