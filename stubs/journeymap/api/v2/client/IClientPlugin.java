// Stand-in for the JourneyMap API: journeymap.api.v2.client.IClientPlugin, with only the members the mod calls.
package journeymap.api.v2.client;

public interface IClientPlugin {
    String getModId();

    void initialize(IClientAPI api);
}
