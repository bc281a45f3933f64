// Stand-in for the JourneyMap API: journeymap.api.v2.client.IClientAPI, with only the members the mod calls.
package journeymap.api.v2.client;

import journeymap.api.v2.client.display.MarkerOverlay;

public interface IClientAPI {
    void show(MarkerOverlay overlay) throws Exception;

    void remove(MarkerOverlay overlay);
}
