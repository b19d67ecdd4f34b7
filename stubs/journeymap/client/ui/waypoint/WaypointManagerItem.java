// Stand-in for JourneyMap's WaypointManagerItem (one row of the waypoint list, with its waypoint): only a mixin target here.
package journeymap.client.ui.waypoint;

import com.lorvolia.mod.mixin.journeymap.WaypointManagerItemAccessor;
import journeymap.client.waypoint.Waypoint;

public class WaypointManagerItem implements WaypointManagerItemAccessor {
    private Waypoint waypoint;

    @Override
    public Waypoint getWaypoint() {
        return waypoint;
    }
}
