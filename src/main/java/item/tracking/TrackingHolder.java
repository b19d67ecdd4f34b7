/*
 * ItemTracking casts stacks to this to read and store their nullable record.
 */
package item.tracking;

import org.jetbrains.annotations.Nullable;

public interface TrackingHolder {

    @Nullable IssuedTracking getTracking();

    void setTracking(@Nullable IssuedTracking tracking);
}
