/*
 * Queues corpse points and deletes JourneyMap death-point waypoints at the same block position and
 * dimension once the waypoint store has loaded. A call made too early keeps the queue, and
 * JourneyMapPlugin runs removeDeathPoints again on initialize and when mapping starts.
 */
package waypoint;

import network2.CorpsePointsPacket;

import addons2.AddonsMod;

import java.util.ArrayList;
import java.util.List;

import journeymap.client.waypoint.Waypoint;
import journeymap.client.waypoint.WaypointStore;

public final class DeathPointRemover {
    private static List<CorpsePointsPacket.CorpsePoint> pendingDeathPoints = List.of();

    public static void addDeathPoints(List<CorpsePointsPacket.CorpsePoint> points) {
        if (!AddonsMod.isEnabled()) {
            return;
        }

        List<CorpsePointsPacket.CorpsePoint> combined = new ArrayList<>(pendingDeathPoints);
        combined.addAll(points);
        // The queue is replaced by a new immutable list, not changed in place; a null list or a
        // null element throws here.
        pendingDeathPoints = List.copyOf(combined);
        removeDeathPoints();
    }

    public static void removeDeathPoints() {
        if (!AddonsMod.isEnabled() || !WaypointStore.INSTANCE.hasLoaded() || pendingDeathPoints.isEmpty()) {
            return;
        }

        for (CorpsePointsPacket.CorpsePoint point : pendingDeathPoints) {
            // Iterates a copy, since removing from the store inside the loop must not change the
            // collection being looped over.
            for (Waypoint waypoint : List.copyOf(WaypointStore.INSTANCE.getAll())) {
                if (!waypoint.isDeathPoint()) {
                    continue;
                }
                if (!waypoint.getBlockPos().equals(point.position())) {
                    continue;
                }
                if (!waypoint.getDimensions().contains(point.dimension().toString())) {
                    continue;
                }
                WaypointStore.INSTANCE.remove(waypoint, true);
            }
        }
        // The queue empties after one pass, whether or not each point matched a waypoint.
        pendingDeathPoints = List.of();
    }
}
