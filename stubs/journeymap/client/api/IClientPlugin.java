// Stand-in for JourneyMap's IClientPlugin: a plugin that gets the client API and receives its events.
package journeymap.client.api;

import journeymap.client.api.event.ClientEvent;

public interface IClientPlugin {
    String getModId();

    void initialize(IClientAPI api);

    void onEvent(ClientEvent event);
}
