// Stand-in for JourneyMap's in-world WaypointRenderer: only a mixin target here, draws nothing.
package journeymap.client.render.ingame;

public class WaypointRenderer {
}
