// Stand-in for JourneyMap's WaypointManager screen: only a mixin target here.
package journeymap.client.ui.waypoint;

public class WaypointManager {
}
