// Stand-in for JourneyMap's WaypointStore: the player's saved waypoints, usable once loaded.
package journeymap.client.waypoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public enum WaypointStore {
    INSTANCE;

    private final List<Waypoint> waypoints = new ArrayList<>();
    private boolean loaded;

    public void load(Collection<Waypoint> stored) {
        waypoints.clear();
        waypoints.addAll(stored);
        loaded = true;
    }

    public boolean hasLoaded() {
        return loaded;
    }

    public Collection<Waypoint> getAll() {
        return waypoints;
    }

    /**
     * deleteFile is ignored here, while JourneyMap also deletes the saved waypoint file when it is
     * true.
     */
    public void remove(Waypoint waypoint, boolean deleteFile) {
        waypoints.remove(waypoint);
    }
}
