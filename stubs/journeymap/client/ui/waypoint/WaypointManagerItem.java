// Stand-in for JourneyMap's WaypointManagerItem (one row of the waypoint list): only a mixin target here.
package journeymap.client.ui.waypoint;

public class WaypointManagerItem {
}
