// Stand-in for JourneyMap's WaypointEvent: a waypoint change sent to plugins (deletion can be cancelled).
package journeymap.client.api.event;

import journeymap.client.api.display.Waypoint;

public class WaypointEvent extends ClientEvent {
    private final Waypoint waypoint;

    public WaypointEvent(Waypoint waypoint, boolean cancellable) {
        super(Type.WAYPOINT, cancellable);
        this.waypoint = waypoint;
    }

    public Waypoint getWaypoint() {
        return waypoint;
    }

    public static class WaypointDeletedEvent extends WaypointEvent {
        public WaypointDeletedEvent(Waypoint waypoint) {
            super(waypoint, true);
        }
    }
}
