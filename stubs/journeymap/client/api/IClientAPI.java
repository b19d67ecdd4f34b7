// Stand-in for JourneyMap's IClientAPI: event subscription and the waypoints a mod shows on the map.
package journeymap.client.api;

import journeymap.client.api.display.Waypoint;
import journeymap.client.api.event.ClientEvent;

import java.util.EnumSet;
import java.util.List;

public interface IClientAPI {
    void subscribe(String modId, EnumSet<ClientEvent.Type> types);

    List<Waypoint> getWaypoints(String modId);

    void show(Waypoint waypoint) throws Exception;

    void remove(Waypoint waypoint);
}
